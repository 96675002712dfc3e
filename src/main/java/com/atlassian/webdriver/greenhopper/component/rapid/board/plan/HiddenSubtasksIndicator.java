package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.jira.functest.framework.backdoor.Backdoor;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import java.text.MessageFormat;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * A widget that indicates that either some or all subtasks have been hidden for a particular story.
 */
public class HiddenSubtasksIndicator
{
    @Inject
    private PageElementFinder elementFinder;

    @Inject
    private Backdoor backdoor;

    private final String parentKey;
    private PageElement indicator;

    public HiddenSubtasksIndicator(String parentKey)
    {
        this.parentKey = parentKey;
    }

    /**
     * Singular wording only for exactly 1; other counts, including 0, use the plural.
     */
    private String getSomeHiddenMessage(int number)
    {
        if(number == 1)
        {
            return "1 sub-task hidden";
        }
        // MessageFormat applies locale grouping, so 1000 renders as "1,000 sub-tasks hidden".
        return MessageFormat.format("{0} sub-tasks hidden", number);
    }

    @WaitUntil
    private void waitUntil ()
    {
        // Replace our reference with the newly loaded one (the old one was stale)
        this.indicator = this.elementFinder.find(By.cssSelector(MessageFormat.format(".ghx-parent-stub[data-stub-issue-key=\"{0}\"] ~ .ghx-hidden-subtasks-count-container", parentKey)));
        // Binding fails when the indicator is absent, so assertNotVisible can pass only for an
        // indicator present but hidden.
        Poller.waitUntilTrue(indicator.timed().isPresent());
    }

    /**
     * Ensures that there is no subtask hidden indicator present.
     */
    public void assertNotVisible()
    {
        Poller.waitUntilFalse(indicator.timed().isVisible());
    }

    /**
     * Provides a condition to check visibility of the subtask hidden indicator.
     * @return a condition to check visibility of the subtask hidden indicator.
     */
    public TimedCondition isVisible()
    {
        return indicator.timed().isVisible();
    }

    /**
     * Assert that there is a widget telling us that all the subtasks have been hidden
     * for the parent story whose key we know.
     */
    public void assertAllSubtasksHidden()
    {
        Poller.waitUntilTrue(isVisible());
        // The expected text comes from the server's US English translation for the key, not a
        // literal.
        Poller.waitUntilEquals(backdoor.i18n().getText("gh.boards.subtasks.counter.all.filtered", "English_US"), indicator.timed().getText());
    }

    /**
     * Assert that there is a widget telling us that some of the subtasks have been hidden
     * for the parent story whose key we know.
     */
    public void assertSomeSubtasksHidden(int numberOfSubtasksHidden)
    {
        Poller.waitUntilTrue(isVisible());
        Poller.waitUntilEquals(getSomeHiddenMessage(numberOfSubtasksHidden), indicator.timed().getText());
    }
}
