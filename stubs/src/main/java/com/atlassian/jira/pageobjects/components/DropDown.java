// Stand-in for the host's UI test library (not the real one): a dropdown opened by a trigger.
package com.atlassian.jira.pageobjects.components;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class DropDown
{
    @Inject
    private PageElementFinder finder;

    private final By trigger;
    private final By dropdown;

    public DropDown(By trigger, By dropdown)
    {
        this.trigger = trigger;
        this.dropdown = dropdown;
    }

    /**
     * Opens the dropdown unless it is open already, then clicks the item inside it.
     */
    public DropDown openAndClick(By item)
    {
        final PageElement menu = finder.find(dropdown);
        if (!menu.isVisible())
        {
            finder.find(trigger).click();
            Poller.waitUntilTrue(menu.timed().isVisible());
        }
        menu.find(item).click();
        return this;
    }
}
