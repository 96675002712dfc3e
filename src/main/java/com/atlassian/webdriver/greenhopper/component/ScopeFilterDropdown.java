/*
 * Works with the sidebar scope filter list: binding waits for the list to become visible, items
 * are the links under its truncated list addressed by one-based ordinal, and a separate entry
 * starts board creation.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.common.base.Preconditions;

import java.util.List;

import org.openqa.selenium.By;

public class ScopeFilterDropdown extends AbstractGreenHopperPageObject
{
    @ElementBy(id="sidebar-scope-filter-list")
    private PageElement dropdown;

    @ElementBy(cssSelector=".scope-filter-create-board")
    private PageElement createBoardItem;
    
    /**
     * Runs during binding, so binding this object blocks until the list is visible.
     */
    @WaitUntil
    public void init()
    {
        Poller.waitUntilTrue(dropdown.timed().isVisible());
    }

    public void clickItem(int itemOrdinal)
    {
        getItem(itemOrdinal).click();
    }

    public PageElement getItem(int itemOrdinal)
    {
        List<PageElement> allDropdownItems = getItems();
        // Ordinals start at one: with three items, ordinal 3 returns the last link and ordinal 4
        // throws IllegalArgumentException.
        if (allDropdownItems.size() < itemOrdinal)
        {
            throw new IllegalArgumentException(String.format("The item ordinal (%d) is bigger than total number of items (%d)", itemOrdinal, allDropdownItems.size()));
        }

        return allDropdownItems.get(itemOrdinal - 1);
    }

    public List<PageElement> getItems()
    {
        // Items are fetched fresh on each call, so counts and ordinals reflect the list as it is
        // now.
        List<PageElement> allDropdownItems = dropdown.findAll(By.cssSelector(".aui-list-truncate > li > a"));
        return allDropdownItems;
    }

    public int getItemCount()
    {
        return getItems().size();
    }
    
    public void clickOnCreateBoardItem() {
        // A hidden entry throws IllegalStateException instead of being clicked.
        Preconditions.checkState(createBoardItem.isVisible());
        createBoardItem.click();
    }
}
