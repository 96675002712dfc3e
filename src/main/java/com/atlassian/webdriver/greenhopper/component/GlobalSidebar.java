/*
 * Navigates the global sidebar's plan, work and report entries and reports which one is selected.
 * Each entry has two locators: the link, matched by data-link-id (by prefix for plan and work,
 * exactly for report), which is clicked to navigate, and that link's parent, whose
 * aui-nav-selected class marks the selection. Every navigation binds a RapidBoard page after the
 * click.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.RapidBoard;

public class GlobalSidebar extends AbstractGreenHopperPageObject
{

    /**
     * The trailing /.. selects the parent of the matching link, which is where the selected class
     * is checked.
     */
    @ElementBy (xpath = "//*[starts-with(@data-link-id, 'com.pyxis.greenhopper.jira:global-sidebar-plan')]/..")
    private PageElement planItem;

    @ElementBy (cssSelector = "[data-link-id^='com.pyxis.greenhopper.jira:global-sidebar-plan']")
    private PageElement planItemLink;

    @ElementBy (xpath = "//*[starts-with(@data-link-id, 'com.pyxis.greenhopper.jira:global-sidebar-work')]/..")
    private PageElement workItem;

    @ElementBy (cssSelector = "[data-link-id^='com.pyxis.greenhopper.jira:global-sidebar-work']")
    private PageElement workItemLink;

    @ElementBy (xpath = "//*[@data-link-id='com.pyxis.greenhopper.jira:global-sidebar-report']/..")
    private PageElement reportItem;

    @ElementBy (cssSelector = "[data-link-id='com.pyxis.greenhopper.jira:global-sidebar-report']")
    private PageElement reportItemLink;

    public RapidBoard goToWork()
    {
        return goToLink(workItemLink);
    }

    public RapidBoard goToPlan()
    {
        return goToLink(planItemLink);
    }

    public RapidBoard goToReport()
    {
        return goToLink(reportItemLink);
    }

    public boolean isPlanItemSelected()
    {
        return isItemSelected(planItem);
    }

    public boolean isWorkItemSelected()
    {
        return isItemSelected(workItem);
    }

    public boolean isReportItemSelected()
    {
        return isItemSelected(reportItem);
    }

    private boolean isItemSelected(PageElement item)
    {
        return item.hasClass("aui-nav-selected");
    }

    private RapidBoard goToLink(PageElement link)
    {
        link.click();
        // Binding runs RapidBoard's own page waits, so callers get the board only once it has
        // loaded.
        return pageBinder.bind(RapidBoard.class);
    }
}
