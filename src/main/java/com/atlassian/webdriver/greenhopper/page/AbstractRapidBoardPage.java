package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.webdriver.greenhopper.component.GlobalSidebar;
import com.atlassian.webdriver.greenhopper.component.Sidebar;

/**
 * Shared by rapid board pages to reach the project sidebar and the global sidebar.
 */
public abstract class AbstractRapidBoardPage extends AbstractGreenhopperPage {

    public Sidebar getSidebar(String projectKey) {
        return pageBinder.bind(Sidebar.class, projectKey);
    }

    public GlobalSidebar getGlobalSidebar()
    {
        return pageBinder.bind(GlobalSidebar.class);
    }
}
