package com.atlassian.webdriver.greenhopper.dialog.jira;

import org.openqa.selenium.By;

/**
 * Wraps the 'Edit a comment' dialog in JIRA.
 */
public class EditCommentDialog extends com.atlassian.jira.pageobjects.pages.viewissue.EditCommentDialog
{

    /**
     * Submit the content of the dialog to the server.
     *
     * @return true once the dialog has closed
     */
    @Override
    public boolean submit()
    {
        getDialogElement().find(By.id("comment-edit-submit")).click();

        waitUntilClosed();
        return true;
    }
}
