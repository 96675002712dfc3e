/*
 * Represents one comment in the issue activity list, keyed by the number taken from an id like
 * "comment-123". Binding finds the element with id "comment-" plus that number and its
 * div.action-body, and waits until both are visible; every other method uses those two elements.
 * delete and edit force-click an icon in the comment and then bind and drive the dialog that
 * opens.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.comment;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.dialog.jira.DeleteCommentDialog;
import com.atlassian.webdriver.greenhopper.dialog.jira.EditCommentDialog;
import com.atlassian.webdriver.greenhopper.util.ForceClickAction;
import com.atlassian.webdriver.greenhopper.util.TimedMatchers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hamcrest.core.Is;
import org.openqa.selenium.By;

/**
 * Represents comment from {@code Issue Activity} section
 */
public class ActivityComment extends AbstractGreenHopperPageObject {
    public static final By COMMENT_CONTAINER_SELECTOR = By.className("activity-comment");
    /**
     * The whole input must be "comment-" followed by digits; group 1 holds the digits.
     */
    private static final Pattern COMMENT_ID_PATTERN = Pattern.compile("comment\\-(\\d+)");

    /**
     * Both are null until waitUntilVisible runs during binding.
     */
    PageElement commentContainer;
    PageElement commentContent;

    private final String commentId;

    public ActivityComment(final String commentId) {
        Matcher matcher = COMMENT_ID_PATTERN.matcher(commentId);
        // For example "comment-123" keeps "123", while "123" or "comment-abc" does not match and
        // leaves "".
        this.commentId = matcher.matches() ? matcher.group(1) : "";
    }

    @WaitUntil
    public void waitUntilVisible() {
        // Rebuilds the element id, e.g. "123" gives "comment-123".
        commentContainer = elementFinder.find(By.id("comment-" + commentId));
        commentContent = commentContainer.find(By.cssSelector("div.action-body"));
        Poller.waitUntilTrue(commentContainer.timed().isVisible());
        Poller.waitUntilTrue(commentContent.timed().isVisible());
    }

    public String getCommentContent() {
        return commentContent.getText();
    }

    public void delete() {
        PageElement deleteIcon = commentContainer.find(By.className("aui-iconfont-delete"));
        new ForceClickAction(driver, deleteIcon).perform();

        DeleteCommentDialog dialog = pageBinder.bind(DeleteCommentDialog.class);
        // Submitting confirms the deletion; nothing here waits for the comment to leave the page.
        dialog.submit();
    }

    public ActivityComment edit(String newText) {
        PageElement editIcon = commentContainer.find(By.className("aui-iconfont-edit"));
        new ForceClickAction(driver, editIcon).perform();
        EditCommentDialog editCommentDialog = pageBinder.bind(EditCommentDialog.class);
        // The check expects the typed text to end up in front of the input already there, e.g.
        // "new " typed over "old" gives "new old".
        String expectedContent = newText + editCommentDialog.getInput();
        editCommentDialog.typeInput(newText);
        // Waits until the dialog input shows the expected text before submitting, then waits until
        // the comment itself shows it.
        TimedMatchers.waitUntil(editCommentDialog::getInput, Is.is(expectedContent));
        editCommentDialog.submit();
        TimedMatchers.waitUntil(this::getCommentContent, Is.is(expectedContent));
        return this;
    }

    public TimedQuery<String> getTimedCommentContent() {
        // Returns a timed query, so a caller can poll for the content to change.
        return commentContent.timed().getText();
    }
}
