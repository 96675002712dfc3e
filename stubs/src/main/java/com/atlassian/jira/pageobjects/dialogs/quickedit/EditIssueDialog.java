// Stand-in for the host's UI test library (not the real one): the dialog that edits an issue.
package com.atlassian.jira.pageobjects.dialogs.quickedit;

import com.atlassian.jira.pageobjects.dialogs.FormDialog;

public class EditIssueDialog extends FormDialog
{
    public EditIssueDialog()
    {
        super("edit-issue-dialog");
    }
}
