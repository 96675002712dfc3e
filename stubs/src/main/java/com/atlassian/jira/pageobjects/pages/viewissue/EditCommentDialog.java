// Stand-in for the host's UI test library (not the real one): the dialog that edits a comment
// (#edit-comment, text in #comment).
package com.atlassian.jira.pageobjects.pages.viewissue;

import com.atlassian.jira.pageobjects.dialogs.FormDialog;
import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class EditCommentDialog extends FormDialog
{
    public EditCommentDialog()
    {
        super("edit-comment");
    }

    private PageElement input()
    {
        return getDialogElement().find(By.id("comment"));
    }

    public String getInput()
    {
        return input().getValue();
    }

    /**
     * Types the text in front of what the comment holds.
     */
    public EditCommentDialog typeInput(String text)
    {
        input().type(Keys.chord(Keys.CONTROL, Keys.HOME), text);
        return this;
    }

    public boolean submit()
    {
        submit(getDialogElement().find(By.cssSelector("[type=submit]")));
        waitUntilClosed();
        return true;
    }
}
