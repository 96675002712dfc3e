/*
 * Page object for the classic project configuration page. It counts as loaded once the
 * "ConfigurationBoard" element exists in the page, and hands out its configuration tabs and quick
 * filters as separately bound components.
 */
package com.atlassian.webdriver.greenhopper.classic.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.classic.component.QuickFilters;
import com.atlassian.webdriver.greenhopper.classic.component.configuration.ProjectConfigurationTabs;

public class ProjectConfigPage extends AbstractJiraPage
{
    private static final String URI = "/secure/Configuration.jspa";

    @ElementBy(id = "ConfigurationBoard")
    private PageElement configurationBoard;

    @Override
    public String getUrl()
    {
        return URI;
    }

    @Override
    public TimedCondition isAt()
    {
        // Presence is enough here; unlike the planning board, the element does not need to be
        // visible.
        return configurationBoard.timed().isPresent();
    }

    /**
     * Binds a fresh tabs object on each call.
     */
    public ProjectConfigurationTabs getProjectConfigurationTabs()
    {
        return pageBinder.bind(ProjectConfigurationTabs.class);
    }

    public QuickFilters getQuickFilters()
    {
        return pageBinder.bind(QuickFilters.class);
    }

}
