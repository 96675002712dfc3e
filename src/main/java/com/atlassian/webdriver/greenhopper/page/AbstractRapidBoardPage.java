/*
 * Shared accessors for rapid board pages, built on the agile menu support of the parent class.
 * Each component getter binds a new instance through the page binder on every call. The board name
 * is instead read straight from the page and trimmed of surrounding whitespace.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.webdriver.greenhopper.component.GlobalSidebar;
import com.atlassian.webdriver.greenhopper.component.Sidebar;
import com.atlassian.webdriver.greenhopper.component.rapid.board.ModeSelector;
import com.atlassian.webdriver.greenhopper.component.rapid.board.RapidBoard;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;

import org.openqa.selenium.By;

public abstract class AbstractRapidBoardPage extends AbstractGreenhopperPage {

    public Sidebar getSidebar(String projectKey) {
        return pageBinder.bind(Sidebar.class, projectKey);
    }

    public GlobalSidebar getGlobalSidebar()
    {
        return pageBinder.bind(GlobalSidebar.class);
    }

    public RapidBoard getRapidBoard()
    {
        return pageBinder.bind(RapidBoard.class);
    }

    public String getBoardName()
    {
        return elementFinder.find(By.id("ghx-board-name")).getText().trim();
    }

    public WorkMode getWorkMode()
    {
        // The work mode is reached through the mode selector, so that selector has to bind before
        // the mode can be read.
        return pageBinder.bind(ModeSelector.class).getWorkMode();
    }
}
