package com.atlassian.webdriver.greenhopper.classic.component.menu;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * The board's menu of board types (planning, task, chart); binding waits until it is shown.
 */
public class BoardTypeMenu
{
    @Inject
    private AtlassianWebDriver driver;

    @WaitUntil
    private void waitUntil()
    {
        // Binding returns only once the menu of board types is visible.
        driver.waitUntilElementIsVisible(By.id("gh-board-type-menu"));
    }
}
