// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.webdriver;

import java.util.function.Function;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;

/** The Selenium driver plus waits; a wait that times out throws Selenium's TimeoutException. */
public interface AtlassianWebDriver extends WebDriver, JavascriptExecutor
{
    /** The wrapped Selenium driver. */
    WebDriver getDriver();

    /** Looks only now: false when the element is absent. */
    boolean elementIsVisible(By by);

    void waitUntil(Function<WebDriver, Boolean> isTrue);

    void waitUntilElementIsVisible(By by);

    void waitUntilElementIsVisibleAt(By by, SearchContext context);

    void waitUntilElementIsNotVisible(By by);

    void waitUntilElementIsNotVisibleAt(By by, SearchContext context);

    void waitUntilElementIsLocated(By by);

    void waitUntilElementIsNotLocated(By by);
}
