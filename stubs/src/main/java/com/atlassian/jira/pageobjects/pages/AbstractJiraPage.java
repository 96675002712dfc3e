// Stand-in for the host's UI test library (not the real one): base of the host's pages; binding
// waits until isAt() holds (a null isAt() is not waited on).
package com.atlassian.jira.pageobjects.pages;

import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

public abstract class AbstractJiraPage implements Page
{
    @Inject
    protected PageBinder pageBinder;

    @Inject
    protected AtlassianWebDriver driver;

    @Inject
    protected PageElementFinder elementFinder;

    public abstract TimedCondition isAt();

    @WaitUntil
    private void waitForIsAt()
    {
        final TimedCondition at = isAt();
        if (at != null)
        {
            Poller.waitUntilTrue("Not at " + getClass().getSimpleName(), at);
        }
    }
}
