/*
 * Page object for the assign-issue dialog. At init the assignee single-select is bound inside its
 * container, and binding waits until the submit button is both present and visible. submit and
 * cancel each click their button, then poll until the dialog container is hidden. changeAssignee
 * switches between two fixed user names.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * Page object that corresponds to 'Assign Issue' dialog and provides basic operations.
 *
 */
public class AssignDialog extends AbstractGreenHopperPageObject
{
    /**
     * Locator of the container that init binds the assignee single-select to.
     */
    static By assigneeContainer = By.id("assignee-container");
    private SingleSelect assigneeSelect;
    @ElementBy(id = "assign-dialog")
    private PageElement dialogContainer;
    @ElementBy(id = "assign-issue-submit")
    private PageElement submitControl;
    @ElementBy(id = "assign-issue-cancel")
    private PageElement cancelControl;

    @Init
    public void init()
    {
        assigneeSelect = pageBinder.bind(SingleSelect.class, elementFinder.find(assigneeContainer));
    }

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(Conditions.and(submitControl.timed().isPresent(), submitControl.timed().isVisible()));
    }

    /**
     * Change assignee to other one.
     */
    public void changeAssignee()
    {
        // If the current value is "admin", this selects "test"; any other value, including null or
        // empty, selects "admin". The name chosen therefore never equals the value just read.
        if ("admin".equals(assigneeSelect.getValue()))
        {
            assigneeSelect.select("test");
        }
        else
        {
            assigneeSelect.select("admin");
        }
    }

    public void submit()
    {
        submitControl.click();
        waitForDialogToClose();
    }

    public void cancel()
    {
        cancelControl.click();
        waitForDialogToClose();
    }

    private void waitForDialogToClose()
    {
        Poller.waitUntilFalse(dialogContainer.timed().isVisible());
    }
}
