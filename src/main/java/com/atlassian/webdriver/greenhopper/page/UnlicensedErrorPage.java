/*
 * Page object recognised only by a visible unlicensed panel, which it waits for with the PAGE_LOAD
 * timeout. getUrl returns an empty string, so the page has no address of its own and is identified
 * after some other navigation shows the panel.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;

public class UnlicensedErrorPage extends AbstractJiraPage {

    @ElementBy (className = "unlicensed-panel", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement unlicencedMessagePanel;


    @Override
    public String getUrl() {
        return "";
    }

    public TimedCondition isAt() {
        return unlicencedMessagePanel.timed().isVisible();
    }

}
