package com.atlassian.webdriver.greenhopper.classic.component;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * The popup of a field's error message on the board; binding waits until it is shown.
 */
public class FieldErrorPopup
{
    @Inject
    private AtlassianWebDriver driver;

    @WaitUntil
    private void waitUntil()
    {
        // Binding completes only once the popup is visible, so its message can be read right
        // after.
        driver.waitUntilElementIsVisible(By.id("gh-field-error-popup"));
    }
}
