package com.atlassian.webdriver.greenhopper.classic.component.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * The tabs of the classic project configuration; binding waits until it is shown.
 */
public class ProjectConfigurationTabs
{
    @Inject
    private AtlassianWebDriver driver;

    @WaitUntil
    private void waitUntil()
    {
        // Binding returns only once the configuration tabs are visible on the page.
        driver.waitUntilElementIsVisible(By.id("gh-config-tabs"));
    }
}
