/*
 * Form dialog for flagging an issue and adding a comment, found by its dialog id.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.pageobjects.dialogs.FormDialog;
import com.atlassian.jira.plugins.pageobjects.editor.RichTextEditor;
import com.atlassian.pageobjects.PageBinder;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class FlagAndCommentDialog extends FormDialog
{
    @Inject
    PageBinder pageBinder;

    public FlagAndCommentDialog()
    {
        super("flag-and-add-comment-dialog");
    }

    public RichTextEditor getCommentRichTextEditor()
    {
        // Binds the rich text editor to the comment input inside the inherited form element.
        return pageBinder.bind(RichTextEditor.class, form.find(By.cssSelector("div.comment-input")));
    }

    public void submit()
    {
        submit ("Add");
    }
}
