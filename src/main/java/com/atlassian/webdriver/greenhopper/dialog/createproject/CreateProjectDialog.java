/*
 * Shared base for the create-project dialog steps: it binds the form dialog with id
 * add-project-dialog and reports that dialog's visibility as a polled condition.
 */
package com.atlassian.webdriver.greenhopper.dialog.createproject;

import com.atlassian.jira.pageobjects.dialogs.FormDialog;
import com.atlassian.pageobjects.elements.query.TimedCondition;

public abstract class CreateProjectDialog extends FormDialog
{

    public CreateProjectDialog()
    {
        super("add-project-dialog");
    }

    public TimedCondition isOpen()
    {
        return getDialogElement().timed().isVisible();
    }
}
