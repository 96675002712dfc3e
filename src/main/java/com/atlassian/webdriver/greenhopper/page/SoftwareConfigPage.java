/*
 * Page object for the software configuration screen, opened with the admin decorator and
 * recognised by a visible header. It can clear the sticky sprint headers setting.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;

public class SoftwareConfigPage extends AbstractJiraPage {

    @ElementBy (id = "header")
    private PageElement header;

    @ElementBy (id = "STICKY_SPRINT_HEADERS")
    private PageElement stickySprintHeadersToggle;

    @Override
    public String getUrl() {
        return "/secure/SoftwareConfig.jspa?decorator=admin";
    }

    @Override
    public TimedCondition isAt() {
        return header.timed().isVisible();
    }

    public void disableStickySprintHeaders() {
        // Clicks only while the toggle is selected. On an already cleared toggle this does
        // nothing, so repeated calls never switch it back on.
        if (stickySprintHeadersToggle.isSelected()) {
            stickySprintHeadersToggle.click();
        }
    }

}
