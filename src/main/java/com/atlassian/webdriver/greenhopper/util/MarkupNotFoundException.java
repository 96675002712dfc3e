/*
 * Unchecked exception built from a message alone; callers need not declare it.
 */
package com.atlassian.webdriver.greenhopper.util;

public class MarkupNotFoundException extends RuntimeException {
	
	private static final long serialVersionUID = 5906282498334851602L;

	public MarkupNotFoundException(String message) {
		super(message);
	}
}
