package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class KeyboardShortcutsDialog extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "shortcutsmenu", timeoutType = TimeoutType.SLOW_PAGE_LOAD)
    private PageElement shortcutMenu;

    @WaitUntil
    public void waitUntilDialogOpened()
    {
        Poller.waitUntilTrue(shortcutMenu.timed().isPresent());
    }

    /**
     * Finds if there is a list of shortcuts under a list title
     */
    public boolean isSectionVisible(String sectionHeading)
    {
        for (final PageElement element : shortcutMenu.findAll(By.cssSelector("h3")))
        {
            if (element.getText().equals(sectionHeading))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds if a single shortcut is visible in the list.
     * 
     * @param shortcutDescription for example "Open quick search"
     * @return whether a shortcut with that description is listed
     */
    public boolean isSingleShortcutVisible(String shortcutDescription)
    {
        for (final PageElement element : shortcutMenu.findAll(By.cssSelector("li dt")))
        {
            if (element.getText().equals(shortcutDescription + ":"))
            {
                return true;
            }
        }
        return false;
    }

}
