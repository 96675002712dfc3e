/*
 * Confirmation dialog for deleting an issue link. When bound, the parent waits for the container
 * from getDialogContainer to appear. submit and cancel click their button, then wait for that
 * container to be hidden.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

public class DeleteIssueLinkDialog extends AbstractJiraDialog
{
    @ElementBy(id = "delete-issue-link-dialog")
    private PageElement dialogContainer;
    @ElementBy(id = "issue-link-delete-submit")
    private PageElement submitButton;
    @ElementBy(id = "issue-link-delete-cancel")
    private PageElement cancelButton;

    public void submit()
    {
        submitButton.click();
        waitForDialogToClose();
    }

    public void cancel()
    {
        cancelButton.click();
        waitForDialogToClose();
    }

    @Override
    public PageElement getDialogContainer()
    {
        return dialogContainer;
    }
}
