package com.atlassian.webdriver.greenhopper.classic.component;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * The planning board's column of cards; binding waits until it is shown.
 */
public class Column
{
    /**
     * The binder injects this driver before the wait below runs.
     */
    @Inject
    private AtlassianWebDriver driver;

    @WaitUntil
    private void waitUntil()
    {
        // Binding returns only once the column contents element is visible.
        driver.waitUntilElementIsVisible(By.id("gh_column_contents"));
    }
}
