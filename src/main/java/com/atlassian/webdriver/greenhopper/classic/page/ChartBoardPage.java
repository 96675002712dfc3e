/*
 * Page object for the classic chart board, giving only its relative address for navigation.
 */
package com.atlassian.webdriver.greenhopper.classic.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.query.TimedCondition;

public class ChartBoardPage extends AbstractJiraPage
{
    private static final String URI = "/secure/ChartBoard.jspa";

    @Override
    public String getUrl()
    {
        return URI;
    }

    @Override
    public TimedCondition isAt()
    {
        return null;
    }
}
