/*
 * Quick create-issue dialog built on JIRA's CreateIssueDialog for the issue type. Fluent setters
 * fill the summary, issue type, custom fields and assignee. Before submitting, submit sets or
 * clears the create-multiple checkbox.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.jira.pageobjects.components.fields.AssigneeField;
import com.atlassian.jira.pageobjects.dialogs.quickedit.CreateIssueDialog;

/**
 * Models a quick create dialog
 */
public class QuickCreateIssueDialog extends CreateIssueDialog
{

    public QuickCreateIssueDialog()
    {
        super(Type.ISSUE);
    }

    public QuickCreateIssueDialog setSummary(String summary)
    {
        setField("summary", summary);
        return this;
    }

    public QuickCreateIssueDialog setIssueType(String name)
    {
        selectIssueType(name);
        return this;
    }

    public QuickCreateIssueDialog setCustomFieldValue(String id, String value)
    {
        setField(id, value);
        return this;
    }

    public void submit()
    {
        uncheckCreateMultiple();
        // Submits with the create-another option cleared, the same as submit(false).
        submit(Object.class);
    }

    public QuickCreateIssueDialog setUnassigned()
    {
        // The assignee field is bound on demand through the inherited binder rather than kept in a
        // field.
        AssigneeField assigneeField = binder.bind(AssigneeField.class);
        assigneeField.setAssignee("Unassigned");
        return this;
    }

    public void submit(boolean createAnother)
    {
        if (createAnother)
        {
            checkCreateMultiple();
        }
        else
        {
            uncheckCreateMultiple();
        }

        submit(Object.class);
    }
}
