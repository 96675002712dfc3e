/*
 * Page object for a project's browse page, /browse/ followed by the project key, counted as loaded
 * once the sidebar is visible.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;

public class ProjectDefaultPage extends AbstractJiraPage
{
    @ElementBy(className = "aui-sidebar")
    private PageElement sidebar;

    private final String projectKey;

    public ProjectDefaultPage(String projectKey)
    {
        this.projectKey = projectKey;
    }

    @Override
    public String getUrl()
    {
        return "/browse/" + projectKey;
    }

    @Override
    public TimedCondition isAt()
    {
        return sidebar.timed().isVisible();
    }


    public <P> P as(Class<P> pageClass, Object... arguments) {
        // Binds any page object class with the given arguments against the current browser state
        // without navigating, so the same loaded page can be read as another page type.
        return pageBinder.bind(pageClass, arguments);
    }

    /**
     * Gets the current URL that is loaded.  Internally leverages WebDriver
     *
     * @return the URL from a Selenium driver
     */
    public String getCurrentUrl()
    {
        // Reads the browser's address at call time rather than the URL this page was built with.
        return driver.getCurrentUrl();
    }
}
