/*
 * Page object for the comments pane of the editable issue detail view. Binding waits for the pane
 * to be enabled. Comments are read as ActivityComment objects, one bound from each container under
 * the actions list, and the assertions poll until the expected count and texts appear.
 * openCommentField clicks the footer button and then scrolls the comment field into view,
 * returning the section for chaining.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsViewSection;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.comment.ActivityComment;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.comment.AddCommentModule;
import com.atlassian.webdriver.greenhopper.util.TimedMatchers;

import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.collection.IsCollectionWithSize;
import org.openqa.selenium.By;

public class CommentsSection extends AbstractDetailsViewSection {
    public static final String SECTION_ID = "commentmodule";
    private static final By COMMENT_SECTION = By.id(SECTION_ID);
    /**
     * Set by waitUntilVisible when the section is bound, and null before then.
     */
    private PageElement sectionContent;

    @ElementBy(id = "issue_actions_container")
    private PageElement commentListElement;

    @ElementBy(id = "footer-comment-button")
    PageElement footerCommentButton;

    @WaitUntil
    public void waitUntilVisible() {
        sectionContent = elementFinder.find(COMMENT_SECTION);
        Poller.waitUntilTrue(sectionContent.timed().isEnabled());
    }

    public AddCommentModule getAddCommentModule() {
        return pageBinder.bind(AddCommentModule.class);
    }

    /**
     * Queries the page again on every call and binds one ActivityComment per matched container by
     * its id attribute, in page order, so callers get a current snapshot rather than a kept list.
     */
    public List<ActivityComment> getAllComments() {
        return commentListElement.findAll(ActivityComment.COMMENT_CONTAINER_SELECTOR)
                .stream().map(activityCommentContainer -> pageBinder.bind(ActivityComment.class, activityCommentContainer.getAttribute("id")))
                .collect(Collectors.toList());
    }

    /**
     * Checks the exact count first, then the content by position. For ("a", "b") it waits for
     * exactly two comments, then polls comment 1 until it reads "a" and comment 2 until it reads
     * "b". With no arguments it only waits until no comments exist.
     */
    public void assertHasCommentsInOrder(String... expectedComments) {
        waitForCommentCount(expectedComments.length);

        if (expectedComments.length > 0) {
            final List<ActivityComment> allComments = getAllComments();

            for (int i = 0; i < expectedComments.length; i++) {
                TimedQuery<String> content = allComments.get(i).getTimedCommentContent();
                Poller.waitUntilEquals("Expected comment " + (i + 1) + " to be " + expectedComments[i] + " but got " + content, expectedComments[i], content);
            }
        }
    }

    public CommentsSection openCommentField() {
        footerCommentButton.click();
        ensureInTheViewPort("#comment");
        return this;
    }

    @Override
    protected String getSectionViewPortViewCssSelector() {
        return "#"+ SECTION_ID +" h4";
    }

    public void ensureTextFieldInViewPort() {
        ensureInTheViewPort("#comment");
    }

    /**
     * Polls getAllComments until the list has exactly count entries, and on timeout fails with the
     * count in the message.
     */
    private void waitForCommentCount(final int count) {
        TimedMatchers.waitUntil(
                "Timed out while waiting for " + count + " comment(s)",
                this::getAllComments, IsCollectionWithSize.hasSize(count));
    }
}
