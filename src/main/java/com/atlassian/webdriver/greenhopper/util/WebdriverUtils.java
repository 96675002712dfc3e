/*
 * Static helpers for driving pages through Selenium: running inline handler code taken from
 * element attributes, waiting for elements with clearer timeout messages, and a plain drag and
 * drop between handles.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.classic.component.Draggable;
import com.atlassian.webdriver.greenhopper.classic.component.Droppable;

import org.apache.commons.lang3.Validate;
import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public class WebdriverUtils {

	public static void clickJsHref(AtlassianWebDriver driver, WebElement element) {

		String link = element.getAttribute("href");

		// Validate.notEmpty throws for a null or empty attribute, so an element without an href
		// fails before any script runs.
		Validate.notEmpty(link, "Trying to click on a javascript: link, but the 'href' attribute has no value!");

		// pass the code as a script argument so quotes in it cannot break out of the eval string
		driver.executeScript("eval(arguments[0])", link);

	}

	public static void doubleClick(AtlassianWebDriver driver, WebElement element) {
		String doubleClickHandler = element.getAttribute("ondblclick");

		Validate.notEmpty(doubleClickHandler,
				"Trying to execute 'ondblclick' handler, but the attribute has no value!");

		// This runs the handler's source instead of a native double-click, so no mouse events
		// reach the element.
		driver.executeScript("eval(arguments[0])", doubleClickHandler);

	}

	public static void waitForAjaxReload(AtlassianWebDriver driver) {
		// The loading indicator must become hidden first; then each container is awaited in turn.
		driver.waitUntilElementIsNotVisible(By.id("opt_wait"));
		driver.waitUntilElementIsLocated(By.id("gh-issues"));
		driver.waitUntilElementIsLocated(By.id("gh_column_contents"));
	}

    /**
     * Each wait wrapper below delegates to the driver's own wait and changes only the
     * TimeoutException that comes out of it.
     */
    public static void waitUntilElementIsVisible(AtlassianWebDriver driver, By locator)
    {
        try
        {
            driver.waitUntilElementIsVisible(locator);
        }
        catch (TimeoutException e)
        {
            // The rethrown exception names the locator in its message and keeps the driver's
            // exception as its cause.
            throw new TimeoutException("Element [" + locator + "] did not become visible in time", e);
        }
    }

    public static void waitUntilElementIsVisibleAt(AtlassianWebDriver driver, By locator, WebElement at)
    {
        try
        {
            driver.waitUntilElementIsVisibleAt(locator, at);
        }
        catch (TimeoutException e)
        {
            throw new TimeoutException("Element [" + locator + "] at [" + at + "] did not become visible in time", e);
        }
    }

    public static void waitUntilElementIsNotVisible(AtlassianWebDriver driver, By locator)
    {
        try
        {
            driver.waitUntilElementIsNotVisible(locator);
        }
        catch (TimeoutException e)
        {
            throw new TimeoutException("Element [" + locator + "] did not become hidden in time", e);
        }
    }

    public static void waitUntilElementIsNotVisibleAt(AtlassianWebDriver driver, By locator, WebElement at)
    {
        try
        {
            driver.waitUntilElementIsNotVisibleAt(locator, at);
        }
        catch (TimeoutException e)
        {
            throw new TimeoutException("Element [" + locator + "] did not become hidden in time", e);
        }
    }

    public static void dragAndDrop(WebDriver driver, Draggable draggable, Droppable droppable)
    {
        // Selenium's composite press on the drag handle, move to the drop handle and release runs
        // all at once, with no wait for the target to become droppable.
        Actions action = new Actions(driver).dragAndDrop(draggable.getDragHandle(), droppable.getDropHandle());
        action.perform();
    }

}
