/*
 * Unchecked exception built from a message alone, with no cause or extra fields.
 */
package com.atlassian.webdriver.greenhopper.util;

public class IncorrectClientStateException extends RuntimeException {
	
	private static final long serialVersionUID = 7766906222341434122L;

	public IncorrectClientStateException(String message) {
		super(message);
	}
}
