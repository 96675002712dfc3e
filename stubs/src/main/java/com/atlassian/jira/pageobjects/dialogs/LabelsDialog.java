// Stand-in for the host's UI test library (not the real one): the dialog that edits an issue's labels.
package com.atlassian.jira.pageobjects.dialogs;

public class LabelsDialog extends FormDialog
{
    public LabelsDialog()
    {
        super("edit-labels-dialog");
    }
}
