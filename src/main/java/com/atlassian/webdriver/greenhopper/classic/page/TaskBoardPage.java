/*
 * Page object for the classic task board. Loading is judged by the tools menu element being
 * present, and the board type menu, tools menu and quick filters are each bound on request as new
 * objects.
 */
package com.atlassian.webdriver.greenhopper.classic.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.classic.component.QuickFilters;
import com.atlassian.webdriver.greenhopper.classic.component.menu.BoardTypeMenu;
import com.atlassian.webdriver.greenhopper.classic.component.menu.ToolsMenu;

public class TaskBoardPage extends AbstractJiraPage
{
    private static final String URI = "/secure/TaskBoard.jspa";

    /**
     * Only used as the loaded marker for isAt; ToolsMenu looks up the same id on its own.
     */
    @ElementBy(id = "gh-tools-menu")
    private PageElement toolsElement;

    @Override
    public String getUrl()
    {
        return URI;
    }

    public BoardTypeMenu getBoardTypeMenu()
    {
        return pageBinder.bind(BoardTypeMenu.class);
    }

    public ToolsMenu getToolsMenu()
    {
        return pageBinder.bind(ToolsMenu.class);
    }

    public QuickFilters getQuickFilters()
    {
        return pageBinder.bind(QuickFilters.class);
    }

    @Override
    public TimedCondition isAt()
    {
        // Presence of the tools menu is taken as proof that the task board has rendered.
        return toolsElement.timed().isPresent();
    }
}
