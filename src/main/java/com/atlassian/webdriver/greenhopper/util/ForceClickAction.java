/*
 * Selenium Action that clicks a page element by calling its DOM click method through injected
 * JavaScript, rather than sending a native mouse click.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.WebDriverElement;
import com.atlassian.webdriver.AtlassianWebDriver;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Action;

public class ForceClickAction implements Action {

	private final AtlassianWebDriver driver;
	private final PageElement pageElement;
	private WebElement webElement;
	
	public ForceClickAction(AtlassianWebDriver driver, final PageElement pageElement) {
		this.driver = driver;
		this.pageElement = pageElement;
		// The cast requires a WebDriverElement, so any other PageElement fails here, at
		// construction, not later at perform.
		this.webElement = ((WebDriverElement)pageElement).asWebElement();
	}

	@Override
	public void perform() {
		driver.executeScript("arguments[0].click();", webElement);
	}
}
