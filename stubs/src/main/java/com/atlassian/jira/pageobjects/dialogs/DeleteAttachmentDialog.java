// Stand-in for the host's UI test library (not the real one): the dialog confirming an attachment's deletion.
package com.atlassian.jira.pageobjects.dialogs;

public class DeleteAttachmentDialog extends FormDialog
{
    public DeleteAttachmentDialog()
    {
        super("delete-attachment-dialog");
    }

    public void submit()
    {
        submit("Delete");
        waitUntilClosed();
    }
}
