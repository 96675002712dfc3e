package com.atlassian.webdriver.greenhopper.classic.component;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * The legend of the planning board, shown and hidden through the tools menu; binding waits until it is shown.
 */
public class Legend
{
    @Inject
    private AtlassianWebDriver driver;

    @WaitUntil
    private void waitUntil()
    {
        // Binding returns only once the legend is visible, so bind it after turning it on.
        driver.waitUntilElementIsVisible(By.id("gh-legend"));
    }
}
