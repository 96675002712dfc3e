/*
 * Hands out dialog page objects, binding each one on request. Binding runs any @Init and
 * @WaitUntil methods, so dialogs that wait for visibility must be requested after they have been
 * opened on the page.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.jira.pageobjects.dialogs.LabelsDialog;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * A collective access for some dialogs.
 *
 */
public class JiraDialogs extends AbstractGreenHopperPageObject
{
    public AssignDialog getAssignDialog()
    {
        return pageBinder.bind(AssignDialog.class);
    }

    public CommentDialog getCommentDialog()
    {
        return pageBinder.bind(CommentDialog.class);
    }

    public DotDialog getDotDialog()
    {
        return pageBinder.bind(DotDialog.class);
    }

    public WorkflowTransitionDialog getWorkflowTransitionDialog()
    {
        return pageBinder.bind(WorkflowTransitionDialog.class);
    }

    public DeleteDialog getDeleteDialog()
    {
        // The only getter here that passes a constructor argument: the locator that DeleteDialog
        // polls when it closes.
        return pageBinder.bind(DeleteDialog.class, By.id("delete-issue-dialog"));
    }

    public QuickCreateIssueDialog getQuickCreateDialog()
    {
        return pageBinder.bind(QuickCreateIssueDialog.class);
    }

    public LabelsDialog getLabelsDialog()
    {
        return pageBinder.bind(LabelsDialog.class);
    }

    public SubTaskDialog getSubTaskDialog()
    {
        return pageBinder.bind(SubTaskDialog.class);
    }
}
