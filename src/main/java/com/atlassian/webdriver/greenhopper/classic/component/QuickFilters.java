package com.atlassian.webdriver.greenhopper.classic.component;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * The quick-filter bar of a classic board or of its configuration; binding waits until it is shown.
 */
public class QuickFilters
{
    @Inject
    private AtlassianWebDriver driver;

    @WaitUntil
    private void waitUntil()
    {
        // One id serves both the board and its configuration, so this object covers both.
        driver.waitUntilElementIsVisible(By.id("gh-quick-filters"));
    }
}
