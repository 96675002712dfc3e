/*
 * Checks and confirms the reopen sprint dialog. Each assertion method first locates and waits for
 * the dialog's message body, then waits for one message section and compares its full text with
 * the matching MessageFormat pattern filled with the expected issue count. clickReopen presses the
 * dialog's button and binds the WorkMode view.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;

import java.text.MessageFormat;

import org.hamcrest.MatcherAssert;
import org.hamcrest.core.Is;
import org.openqa.selenium.By;

public class ReopenSprintDialog extends AbstractGreenHopperPageObject
{
    /**
     * The choice format picks the wording from the count: 0 gives "0 issues are", 1 gives "1 issue
     * is", and any count above 1, such as 3, gives "3 issues are", so the whole sentence must
     * match the dialog exactly.
     */
    private static final MessageFormat PART_OF_ACTIVE_SPRINT_MESSAGE = new MessageFormat(
            "{0,choice, 0#{0} issues are|1#{0} issue is|1<{0} issues are} part of another active sprint, and cannot be moved back.");
    private static final MessageFormat COMPLETED_IN_ANOTHER_SPRINT_MESSAGE = new MessageFormat(
            "{0,choice,0#{0} issues are|1#{0} issue is|1<{0} issues are} already completed in another sprint, and cannot be moved back.");
    /**
     * The doubled apostrophe is MessageFormat's escape, so the formatted text contains a single
     * apostrophe in you're.
     */
    private static final MessageFormat ISSUES_MOVED_BACK_MESSAGE = new MessageFormat(
            "{0,choice,0#{0} issues|1#{0} issue|1<{0} issues} will be moved back to the sprint you''re reopening.");

    @ElementBy(id = "ghx-dialog-reopen-sprint")
    private PageElement container;

    /**
     * Not injected; it is set by waitUntilMessageBodyVisible, which every assertion calls before
     * using it.
     */
    private PageElement messageBody;

    @WaitUntil
    public void waitForDialog()
    {
        Poller.waitUntilTrue(Conditions.and(
                container.timed().isPresent(),
                container.timed().isVisible()));
    }

    public WorkMode clickReopen()
    {
        container.find(By.className("aui-button")).click();
        return pageBinder.bind(WorkMode.class);
    }

    public void assertThatIssuesWillBeMovedBack(int issueCount)
    {
        waitUntilMessageBodyVisible();
        PageElement issuesWillBeMovedBackElement = messageBody.find(By.cssSelector("div.issue-moved-back"));
        Poller.waitUntilTrue(issuesWillBeMovedBackElement.timed().isVisible());
        
        // The count is passed as a one-element array because format takes its arguments as an
        // array; an issueCount of 2 yields "2 issues will be moved back to the sprint you're
        // reopening."
        MatcherAssert.assertThat(issuesWillBeMovedBackElement.getText(), Is.is(ISSUES_MOVED_BACK_MESSAGE.format(new Integer[] {issueCount})));
    }

    public void assertThatIssuesArePartOfAnotherActiveSprint(int issueCount)
    {
        waitUntilMessageBodyVisible();
        PageElement partOfAnotherActiveSprintMessageElement = messageBody.find(By.cssSelector("div.incompleted-issue-not-moved-back"));
        Poller.waitUntilTrue(partOfAnotherActiveSprintMessageElement.timed().isVisible());
        
        MatcherAssert.assertThat(partOfAnotherActiveSprintMessageElement.getText(), Is.is(PART_OF_ACTIVE_SPRINT_MESSAGE.format(new Integer[] {issueCount})));
    }

    public void assertThatIssuesHaveBeenCompletedInAnotherSprint(int issueCount)
    {
        waitUntilMessageBodyVisible();
        PageElement completedInAnotherSprintMessageElement = messageBody.find(By.cssSelector("div.completed-issue-not-moved-back"));
        Poller.waitUntilTrue(completedInAnotherSprintMessageElement.timed().isVisible());
        
        MatcherAssert.assertThat(completedInAnotherSprintMessageElement.getText(), Is.is(COMPLETED_IN_ANOTHER_SPRINT_MESSAGE.format(new Integer[] {issueCount})));
    }

    private void waitUntilMessageBodyVisible()
    {
        messageBody = container.find(By.className("dialog-panel-body"));
        Poller.waitUntilTrue(messageBody.timed().isVisible());
    }
}
