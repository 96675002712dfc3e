/*
 * Page object for the add-comment dialog. Binding waits until both the dialog and its comment
 * field are visible, and addComment types text into that field. submit and cancel each click their
 * button, then poll until the dialog is hidden.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Page object that corresponds to 'Comment Issue' dialog and provides basic operations on it.
 *
 */
public class CommentDialog
{
    @FindBy(id = "comment-add-submit")
    private WebElement submitControl;
    @FindBy(id = "comment-add-cancel")
    private WebElement cancelControl;
    @ElementBy(id = "comment-add-dialog")
    private PageElement dialogContainer;
    /**
     * Looked up inside dialogContainer, so an element with id comment elsewhere on the page is not
     * matched.
     */
    @ElementBy(id = "comment", within = "dialogContainer")
    private PageElement commentField;

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(Conditions.and(dialogContainer.timed().isVisible(), commentField.timed().isVisible()));
    }

    public void addComment(final CharSequence comment)
    {
        commentField.type(comment);
    }

    public void submit()
    {
        submitControl.click();
        waitForDialogToClose();
    }

    public void cancel()
    {
        cancelControl.click();
        waitForDialogToClose();
    }

    private void waitForDialogToClose()
    {
        Poller.waitUntilFalse(dialogContainer.timed().isVisible());
    }
}
