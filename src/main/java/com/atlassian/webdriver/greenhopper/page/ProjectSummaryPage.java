/*
 * Page object for a project's summary page at /projects/KEY/summary, counted as loaded once the
 * sidebar is visible. It gives access to the sidebar component bound for the same project key.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.component.Sidebar;

public class ProjectSummaryPage extends AbstractJiraPage
{
    @ElementBy(className = "aui-sidebar")
    private PageElement sidebar;

    private final String projectKey;

    public ProjectSummaryPage(String projectKey)
    {
        this.projectKey = projectKey;
    }

    public String getUrl()
    {
        return "/projects/" + projectKey + "/summary";
    }

    public Sidebar getSidebar()
    {
        // Passes the stored project key so the sidebar binds to this project.
        return pageBinder.bind(Sidebar.class, projectKey);
    }

    @Override
    public TimedCondition isAt()
    {
        return sidebar.timed().isVisible();
    }
}
