/*
 * Sub-task create dialog with no binding wait of its own. setSummary polls until the summary field
 * is enabled before clicking and typing. submit polls until the element with id
 * create-issue-dialog is hidden.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

/**
 * Models the sub-task create dialog
 *
 */
public class SubTaskDialog extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "create-issue-dialog")
    PageElement dialog;
    @ElementBy (id = "create-issue-submit")
    PageElement submitButton;
    @ElementBy (id = "summary")
    PageElement summaryField;

    public SubTaskDialog setSummary(String summary)
    {
        // Without this poll, the click and the typing could reach the field before it is enabled.
        Poller.waitUntilTrue(summaryField.timed().isEnabled());
        summaryField.click();
        summaryField.type(summary);
        return this;
    }

    public void submit()
    {
        submitButton.click();
        Poller.waitUntilFalse(dialog.timed().isVisible());
    }
}
