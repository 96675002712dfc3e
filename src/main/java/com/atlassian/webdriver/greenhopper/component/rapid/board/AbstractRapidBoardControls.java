/*
 * Gives board pages shared access to quick filter buttons and the board tools menu. Quick filters
 * are found by class, then each is bound as a QuickFilter page object through its data-filter-id,
 * and lookups by name scan that list. Each menu item getter first calls openBoardMenu, so the
 * returned element sits in a visible menu.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.QuickFilter;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;

/**
 * Controls which apply to both a type of board (plan, work and report).
 *
 */
public abstract class AbstractRapidBoardControls extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "board-tools-section-button")
    protected PageElement boardMenuTrigger;

    @ElementBy(id = "board-tools-section-content")
    protected PageElement boardMenu;

    @ElementBy(className = "js-view-action-configure")
    protected PageElement configureItem;

    @ElementBy(className = "js-view-action-copy")
    protected PageElement copyItem;

    @ElementBy(className = "js-view-action-create")
    protected PageElement createBoardItem;

    public List<QuickFilter> getQuickFilters()
    {
        // Waits for a quick filter button to be visible; with no filters on the board this times
        // out instead of returning an empty list.
        Poller.waitUntilTrue(elementFinder.find(By.className("js-quickfilter-button")).timed().isVisible());
        List<QuickFilter> quickFilters = new ArrayList<QuickFilter>();
        List<PageElement> quickFilterValues = elementFinder.findAll(By.className("js-quickfilter-button"));
        for (PageElement e : quickFilterValues)
        {
            final String id = e.getAttribute("data-filter-id");
            // Binds by a selector built from the id, e.g. id 12 gives
            // .js-quickfilter-button[data-filter-id="12"], instead of wrapping e directly.
            quickFilters.add(pageBinder.bind(QuickFilter.class, By.cssSelector(".js-quickfilter-button[data-filter-id=\"" + id + "\"]")));
        }

        return quickFilters;
    }

    public QuickFilter getQuickFilterByName(final String name)
    {
        List<QuickFilter> filters = getQuickFilters();
        for (QuickFilter filter : filters)
        {
            // Exact, case-sensitive match; the first filter with that name is returned.
            if (filter.getName().equals(name)) { return filter; }
        }
        throw new IllegalArgumentException("Unable to find a quick filter by name " + name);
    }

    public PageElement getConfigureItem()
    {
        openBoardMenu();
        return this.configureItem;
    }

    public PageElement getCopyItem()
    {
        openBoardMenu();
        return copyItem;
    }

    public PageElement getCreateBoardItem()
    {
        openBoardMenu();
        return createBoardItem;
    }

    protected void openBoardMenu()
    {
        // Clicks the trigger only when the menu is not already shown, so an open menu is not
        // clicked again.
        if (!(boardMenu.isPresent() && boardMenu.isVisible()))
        {
            boardMenuTrigger.click();
        }

        Poller.waitUntilTrue(boardMenu.timed().isVisible());
    }
}
