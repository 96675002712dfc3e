/*
 * Page object for the agile general configuration screen, opened inside the admin decorator and
 * treated as shown once a content container exists.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;

/**
 * Represents the page which offers several configuration options for GreenHopper
 */
public class GreenhopperConfigurationPage extends AbstractJiraPage
{
    /**
     * getUrl returns this static field as it stands at the time of the call.
     */
    public static String URI = "/secure/GHGeneralConfiguration.jspa?decorator=admin";

    @ElementBy (className = "content-container")
    private PageElement container;

    @Override
    public TimedCondition isAt()
    {
        return container.timed().isPresent();
    }

    @Override
    public String getUrl()
    {
        return URI;
    }
}
