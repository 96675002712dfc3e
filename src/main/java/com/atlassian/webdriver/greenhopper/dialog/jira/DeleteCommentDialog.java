/*
 * Confirmation dialog for deleting a comment. When bound, the parent's wait polls the container
 * returned by getDialogContainer until it is visible. submit and cancel click their button, then
 * wait through the parent until that container is hidden.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

public class DeleteCommentDialog extends AbstractJiraDialog
{
    @ElementBy (id = "delete-comment-dialog")
    private PageElement dialogContainer;
    @ElementBy (id = "comment-delete-submit")
    private PageElement submitButton;
    @ElementBy (id = "comment-delete-cancel")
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
