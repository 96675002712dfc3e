/*
 * Right-clicks an element: on stores the target and returns this for chaining, and perform builds
 * and runs a fresh Selenium context-click on that target.
 */
package com.atlassian.webdriver.greenhopper.util;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public class ContextMenuAction {
	
	private WebDriver driver;
	private WebElement target;

	public ContextMenuAction(WebDriver driver) {
		this.driver = driver;
	}
	
	public ContextMenuAction on(WebElement element) {
		this.target = element;
		
		return this;
	}
	
	public void perform() {
		new Actions(driver).contextClick(target).perform();
	}
}
