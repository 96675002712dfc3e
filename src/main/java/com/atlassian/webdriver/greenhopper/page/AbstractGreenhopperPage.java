/*
 * Base page object for agile pages that checks the agile top-level menu. It first waits up to 60
 * seconds for the menu link to exist, then opens the menu if its content is hidden, and then
 * reports whether the recent-boards entry shows up within the default timeout. Navigating to the
 * board list goes through the page binder.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

import java.util.concurrent.TimeUnit;

import org.hamcrest.Matchers;
import org.openqa.selenium.By;

public abstract class AbstractGreenhopperPage extends AbstractJiraPage
{
    @ElementBy(id = "greenhopper_menu")
    private PageElement greenhopperMenuLink;

    @ElementBy(id = "greenhopper_menu-content")
    private PageElement greenhopperMenu;

    public boolean hasRecentBoardsDropdown(){
        waitForMenu();
        // The link is clicked only when the content is hidden, because clicking a menu that is
        // already open would close it before the lookup.
        if (!greenhopperMenu.isVisible()) greenhopperMenuLink.click();
        return greenhopperMenu.find(By.id("greenhopper_menu_dropdown_recent")).timed().isPresent().byDefaultTimeout();
    }

    public ManageRapidViewsPage gotoViewAllBoards()
    {
        return pageBinder.navigateToAndBind(ManageRapidViewsPage.class);
    }

    private void waitForMenu()
    {
        Poller.waitUntil("Page did not load in specified timeout", greenhopperMenuLink.timed().isPresent(), Matchers.is(true), Poller.by(60L, TimeUnit.SECONDS));
    }
}
