/*
 * Binding waits until the cog menu is visible, and isVisible exposes the same timed condition for
 * callers to poll themselves. deleteColumn clicks the menu's delete link.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * Component representing the cog dropdown menu used to configure a column
 */
public class RapidViewColumnConfigCog extends AbstractGreenHopperPageObject
{
    @ElementBy (cssSelector = "div.aui-list[style]")
    private PageElement menu;

    @WaitUntil
    public void waitUntilVisible()
    {
        Poller.waitUntilTrue(isVisible());
    }

    public TimedCondition isVisible()
    {
        return menu.timed().isVisible();
    }

    public void deleteColumn()
    {
        // Clicks the first link in the menu carrying a data-deleteindex attribute; nothing waits
        // afterwards, so callers must poll for the column's removal themselves.
        menu.find(By.cssSelector("a[data-deleteindex]")).click();        
    }
}
