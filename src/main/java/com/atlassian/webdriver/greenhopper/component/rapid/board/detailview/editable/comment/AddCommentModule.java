package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.comment;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

/**
 * This object represents add comment form on IDV.
 */
public class AddCommentModule extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "issue-comment-add")
    PageElement addCommentForm;

    @ElementBy (id = "comment")
    PageElement commentField;

    @ElementBy (id = "issue-comment-add-submit")
    PageElement addCommentButton;

    @ElementBy(id = "issue-comment-add-cancel")
    PageElement cancelCommentButton;

    @WaitUntil
    public void waitUntilVisible()
    {
        Poller.waitUntilTrue(addCommentForm.timed().isVisible());
    }

    public PageElement getCommentField()
    {
        return commentField;
    }

    /**
     * Clears the comment field and types the given text into it, waiting until the field holds that text.
     * @param text the text to type
     * @return this module
     */
    public AddCommentModule typeIntoCommentField(final String text)
    {
        Poller.waitUntilTrue(commentField.timed().isVisible());

        commentField.clear();
        // Waits until the field is really empty so that typed text is not appended to an old
        // value.
        Poller.waitUntilEquals("", commentField.timed().getValue());
        commentField.type(text);
        // Confirms the whole text was taken before returning.
        Poller.waitUntilEquals(text, commentField.timed().getValue());

        return this;
    }

    public void submitComment()
    {
        // move the focus to the 'add comment' button first so that any open user picker drop down is closed
        focusOnElement(addCommentButton);

        Poller.waitUntilTrue(addCommentButton.timed().isVisible());
        // The button must be both visible and enabled, since clicking a disabled button would not
        // submit.
        Poller.waitUntilTrue(addCommentButton.timed().isEnabled());
        addCommentButton.click();

        waitUntilReallySubmitAddCommentForm();
    }

    private void waitUntilReallySubmitAddCommentForm()
    {
        // Submission counts as done only once the form is hidden again.
        Poller.waitUntilFalse(addCommentForm.timed().isVisible());
    }

}
