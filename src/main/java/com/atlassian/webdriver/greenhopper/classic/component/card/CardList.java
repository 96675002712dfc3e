package com.atlassian.webdriver.greenhopper.classic.component.card;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * The list of cards of the planning board; binding waits until it is shown.
 */
public class CardList
{
    @Inject
    private AtlassianWebDriver driver;

    @WaitUntil
    private void waitUntil()
    {
        // Binding returns only once the cards list container is visible.
        driver.waitUntilElementIsVisible(By.id("gh-issues"));
    }
}
