/*
 * Dropdown for the actions menu in the detail panel header. Each Actions constant pairs a menu
 * title with the locator of its item. The constructors build CSS selectors for the trigger and for
 * the dropdown, scoped to one issue when a key is given. init waits for the trigger to be visible
 * before the menu is used.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.GHDropdown;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;

public class IssueToolsMenu extends GHDropdown
{
    public enum Actions implements GHDropdown.Option
    {
        REMOVE_FROM_SPRINT("Remove from Sprint", By.id("removeIssueFromSprint")),
        ADD_FLAG("Add flag", By.id("flagIssue")),
        ADD_FLAG_AND_COMMENT("Add flag and comment", By.id("flagIssueAndComment")),
        WATCH_ISSUE("Watch issue", By.className("issueaction-watch-issue")),
        UNWATCH_ISSUE("Stop watching", By.className("issueaction-unwatch-issue")),
        REMOVE_FLAG("Remove flag", By.id("unflagIssue")),
        REMOVE_FLAG_AND_ADD_COMMENT("Remove flag and add comment", By.id("unflagIssueAndComment")),
        MORE_ACTIONS("More Actions\u2026", By.id("ghx-more-actions"));

        private final String title;
        private final By locator;

        Actions(String title, By locator)
        {
            this.title = title;
            this.locator = locator;
        }

        @Override
        public String getTitle()
        {
            return title;
        }

        public By getLocator()
        {
            return locator;
        }
    }

    public IssueToolsMenu()
    {
        this(null);
    }

    public IssueToolsMenu(String issueKey)
    {
        super(triggerSelector(issueKey), dropdownSelector(issueKey));
    }

    @Init
    public void init()
    {
        super.initialize();
        // Binding fails here if the trigger never becomes visible, so callers only get a menu
        // whose trigger is showing.
        Poller.waitUntilTrue(getTrigger().timed().isVisible());
    }

    @Override
    public IssueToolsMenu open()
    {
        // Overrides only to return this type, which lets callers chain removeFromSprint after
        // open.
        super.open();
        return this;
    }

    public void removeFromSprint()
    {
        selectOption(Actions.REMOVE_FROM_SPRINT);
    }

    private static By triggerSelector(String issueKey)
    {
        String selector = "#ghx-detail-head .ghx-controls .ghx-actions";
        // A null or blank key leaves the selector unscoped. For example, key ABC-1 gives
        // #ghx-detail-issue[data-issuekey='ABC-1'] #ghx-detail-head .ghx-controls .ghx-actions.
        if (StringUtils.isNotBlank(issueKey))
        {
            selector = String.format("#ghx-detail-issue[data-issuekey='%s'] %s", issueKey, selector);
        }
        return By.cssSelector(selector);
    }

    private static By dropdownSelector(String issueKey)
    {
        String selector = ".js-issueaction-container-cog";
        if (StringUtils.isNotBlank(issueKey))
        {
            // The key is matched on the dropdown element's own attribute, not on an ancestor as in
            // the trigger selector.
            selector = selector + "[data-issuekey='" + issueKey + "']";
        }
        return By.cssSelector(selector);
    }
}
