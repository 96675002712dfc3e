/*
 * Page object for the classic planning board, loaded from the version board address and recognised
 * once the "gh-issues" element is visible. It is the hub for the board's parts: each getter binds
 * a new component object (menus, column, card list, filters, legend, dialogs) through the page
 * binder. The goto methods read the current grouping from GroupMenu and only open the menu when a
 * different grouping is asked for; otherwise they return this page. Keyboard shortcuts are sent to
 * the page body.
 */
package com.atlassian.webdriver.greenhopper.classic.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.greenhopper.classic.component.Column;
import com.atlassian.webdriver.greenhopper.classic.component.FieldErrorPopup;
import com.atlassian.webdriver.greenhopper.classic.component.Legend;
import com.atlassian.webdriver.greenhopper.classic.component.QuickFilters;
import com.atlassian.webdriver.greenhopper.classic.component.card.CardList;
import com.atlassian.webdriver.greenhopper.classic.component.menu.BoardTypeMenu;
import com.atlassian.webdriver.greenhopper.classic.component.menu.GroupMenu;
import com.atlassian.webdriver.greenhopper.classic.component.menu.ToolsMenu;
import com.atlassian.webdriver.greenhopper.classic.dialog.create.CreateCardDialog;
import com.atlassian.webdriver.greenhopper.data.KeyboardShortcut;
import com.atlassian.webdriver.greenhopper.dialog.jira.JiraDialogs;

import org.openqa.selenium.By;

public class PlanningBoardPage extends AbstractJiraPage
{
    private static final String URI = "/secure/VersionBoard.jspa";

    /**
     * Uses the page-load timeout because the issue list is the slowest part of the board to
     * appear.
     */
    @ElementBy(id = "gh-issues", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement issues;

    @Override
    public String getUrl()
    {
        return URI;
    }

    @Override
    public TimedCondition isAt()
    {
        // The page counts as loaded only when the issue list is visible, not merely present.
        return issues.timed().isVisible();
    }

    /**
     * Each getter binds a new object on every call, so it reflects the board as it is at that
     * moment.
     */
    public BoardTypeMenu getBoardTypeMenu()
    {
        return pageBinder.bind(BoardTypeMenu.class);
    }

    public GroupMenu getGroupMenu()
    {
        return pageBinder.bind(GroupMenu.class);
    }

    public Column getColumn()
    {
        return pageBinder.bind(Column.class);
    }

    public ToolsMenu getToolsMenu()
    {
        return pageBinder.bind(ToolsMenu.class);
    }

    public CardList getCardList()
    {
        return pageBinder.bind(CardList.class);
    }

    public QuickFilters getQuickFilters()
    {
        return pageBinder.bind(QuickFilters.class);
    }

    public Legend getLegend()
    {
        return pageBinder.bind(Legend.class);
    }

    /**
     * Gets a popup for interacting with field-level error messages on the board.
     *
     * @return a field error popup
     */
    public FieldErrorPopup getFieldErrorPopup()
    {
        return pageBinder.bind(FieldErrorPopup.class);
    }

    /**
     * Only binds the dialog; the dialog must already be open on the page.
     */
    public CreateCardDialog openCreateCardDialog()
    {
        return pageBinder.bind(CreateCardDialog.class);
    }

    public JiraDialogs getJiraDialogs()
    {
        return pageBinder.bind(JiraDialogs.class);
    }

    /**
     * When the board already shows the Version grouping this returns the same page with no clicks;
     * otherwise selectGroup returns a newly bound page.
     */
    public PlanningBoardPage gotoVersionBoard()
    {
        GroupMenu groupMenu = getGroupMenu();
        // The constant is the receiver, so a null from getSelectedGroupType (unknown label)
        // compares false and leads to selecting the group.
        return GroupMenu.GroupType.VERSION.equals(groupMenu.getSelectedGroupType())
                ? this
                : groupMenu.selectGroup(GroupMenu.GroupType.VERSION);
    }

    /**
     * Same check-then-select pattern as gotoVersionBoard, using the Backlog grouping.
     */
    public PlanningBoardPage gotoBacklogBoard()
    {
        GroupMenu groupMenu = getGroupMenu();
        return GroupMenu.GroupType.BACKLOG.equals(groupMenu.getSelectedGroupType())
                ? this
                : groupMenu.selectGroup(GroupMenu.GroupType.BACKLOG);
    }

    /**
     * Same check-then-select pattern, using the Assignee grouping.
     */
    public PlanningBoardPage gotoAssigneeBoard()
    {
        GroupMenu groupMenu = getGroupMenu();
        return GroupMenu.GroupType.ASSIGNEE.equals(groupMenu.getSelectedGroupType())
                ? this
                : groupMenu.selectGroup(GroupMenu.GroupType.ASSIGNEE);
    }

    /**
     * Same check-then-select pattern, using the Component grouping.
     */
    public PlanningBoardPage gotoComponentBoard()
    {
        GroupMenu groupMenu = getGroupMenu();
        return GroupMenu.GroupType.COMPONENT.equals(groupMenu.getSelectedGroupType())
                ? this
                : groupMenu.selectGroup(GroupMenu.GroupType.COMPONENT);
    }

    /**
     * Same check-then-select pattern, using the Project Overview grouping.
     */
    public PlanningBoardPage gotoProjectOverviewBoard()
    {
        GroupMenu groupMenu = getGroupMenu();
        return GroupMenu.GroupType.PROJECT_OVERVIEW.equals(groupMenu.getSelectedGroupType())
                ? this
                : groupMenu.selectGroup(GroupMenu.GroupType.PROJECT_OVERVIEW);
    }

    /**
     * Sends a specific keyboard shortcut to the board.
     *
     * @param keyboardShortcut a keyboard shortcut
     */
    public void typeKeyboardShortcut(final KeyboardShortcut keyboardShortcut)
    {
        // Keys go to the body element, so they reach the board's page-level shortcut handling
        // rather than any one field.
        driver.findElement(By.tagName("body")).sendKeys(keyboardShortcut);
    }
}
