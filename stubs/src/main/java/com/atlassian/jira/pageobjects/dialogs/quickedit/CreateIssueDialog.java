// Stand-in for the host's UI test library (not the real one): the dialog that creates an issue
// or a sub-task.
package com.atlassian.jira.pageobjects.dialogs.quickedit;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.jira.pageobjects.dialogs.FormDialog;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class CreateIssueDialog extends FormDialog
{
    public enum Type
    {
        ISSUE, SUBTASK
    }

    @Inject
    protected PageBinder binder;

    public CreateIssueDialog(Type type)
    {
        super(type == Type.ISSUE ? "create-issue-dialog" : "create-subtask-dialog");
    }

    public CreateIssueDialog fill(String fieldId, String value)
    {
        setElement(getDialogElement().find(By.id(fieldId)), value);
        return this;
    }

    public CreateIssueDialog setField(String fieldId, String value)
    {
        return fill(fieldId, value);
    }

    public CreateIssueDialog selectIssueType(String issueType)
    {
        binder.bind(SingleSelect.class, getDialogElement().find(By.id("issuetype-single-select"))).select(issueType);
        return this;
    }

    public CreateIssueDialog checkCreateMultiple()
    {
        return setCreateMultiple(true);
    }

    public CreateIssueDialog uncheckCreateMultiple()
    {
        return setCreateMultiple(false);
    }

    private CreateIssueDialog setCreateMultiple(boolean on)
    {
        final PageElement box = getDialogElement().find(By.id("qf-create-another"));
        if (box.isSelected() != on)
        {
            box.click();
        }
        return this;
    }

    /**
     * Submits, waits for the dialog to close unless "create another" keeps it open, then binds the
     * given page.
     */
    public <P> P submit(Class<P> pageClass, Object... args)
    {
        final PageElement another = getDialogElement().find(By.id("qf-create-another"));
        final boolean staysOpen = another.isPresent() && another.isSelected();
        submit(getDialogElement().find(By.id("create-issue-submit")));
        if (!staysOpen)
        {
            waitUntilClosed();
        }
        return binder.bind(pageClass, args);
    }
}
