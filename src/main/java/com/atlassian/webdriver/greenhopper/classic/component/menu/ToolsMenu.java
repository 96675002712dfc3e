/*
 * Drives the board's tools dropdown ("gh-tools-menu"), picking entries by their position in the
 * list. openList clicks the dropdown link, waits for the dropdown to show and returns its
 * "a.item-link" anchors in page order. The public actions index into that list with a MenuItem
 * position and click through WebdriverUtils. Each action then waits for its own result: the
 * preferences dialog becoming visible, or the AJAX reload after toggling the legend.
 */
package com.atlassian.webdriver.greenhopper.classic.component.menu;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.classic.dialog.UserPreferencesDialog;
import com.atlassian.webdriver.greenhopper.util.WebdriverUtils;

import java.util.List;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class ToolsMenu
{
    @Inject
    private AtlassianWebDriver driver;

    @Inject
    private PageElementFinder elementFinder;

    @Inject
    protected PageBinder pageBinder;

    @FindBy(id = "gh-tools-menu")
    private WebElement container;

    /**
     * Positions are zero-based indexes into the list returned by openList, so they hold only while
     * the menu keeps this order; UserPreferences is index 2, the third link.
     */
    private static enum MenuItem
    {
        Legend(0),
        BulkChange(1),
        UserPreferences(2),
        Synchronise(3),
        Configuration(4);

        private final int position;

        private MenuItem(final int position)
        {
            this.position = position;
        }

        public int getPosition()
        {
            return position;
        }
    }

    public UserPreferencesDialog showUserPreferencesDialog()
    {
        // If the menu has fewer than three links, get throws IndexOutOfBoundsException here.
        final WebElement preferencesItem = openList().get(MenuItem.UserPreferences.getPosition());
        WebdriverUtils.clickJsHref(driver, preferencesItem);
        // Wait for page to display dialog
        Poller.waitUntilTrue(elementFinder.find(By.className("gh-dialog-user-preferences")).timed().isVisible());

        return pageBinder.bind(UserPreferencesDialog.class);
    }

    public void toggleLegend()
    {
        WebElement legendItem = openList().get(MenuItem.Legend.getPosition());
        WebdriverUtils.clickJsHref(driver, legendItem);
        // The legend toggle reloads part of the page over AJAX; returning before it ends could let
        // the next call act on stale markup.
        WebdriverUtils.waitForAjaxReload(driver);
    }

    /**
     * Every call clicks the dropdown link again, so each action opens the menu afresh rather than
     * reusing an open one.
     */
    private List<WebElement> openList()
    {
        final WebElement menuLink = container.findElement(By.className("aui-dd-link"));
        menuLink.click();
        driver.waitUntilElementIsVisibleAt(By.className("aui-dropdown"), container);
        return container.findElements(By.cssSelector("a.item-link"));
    }
}
