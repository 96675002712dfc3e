/*
 * Page object for a parent-issue stub row on the plan board, matched by its issue key attribute,
 * together with the subtask group that follows it. Binding resolves both elements and waits for
 * the stub to be visible. The key and summary getters read text from inside the stub, and
 * getSubtasks binds each subtask row as its own BacklogIssue.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class IssueParentStub
{
    @Inject
    private PageElementFinder elementFinder;

    @Inject
    private PageBinder pageBinder;

    private final String parentKey;

    private PageElement stubElement;

    private PageElement subtasksGroup;

    public IssueParentStub(final String parentKey)
    {
        this.parentKey = parentKey;
    }


    @WaitUntil
    private void waitUntil()
    {
        final String stubSelector = MessageFormat.format(".ghx-parent-stub[data-stub-issue-key=\"{0}\"]", parentKey);
        stubElement = elementFinder.find(By.cssSelector(stubSelector));

        // The general sibling combinator "~" picks a subtask group that comes after the stub under
        // the same parent; with key ABC-1 the selector is
        // .ghx-parent-stub[data-stub-issue-key="ABC-1"] ~ .ghx-subtask-group.
        subtasksGroup = elementFinder.find(By.cssSelector(MessageFormat.format("{0} ~ .ghx-subtask-group", stubSelector)));

        Poller.waitUntilTrue(isVisible());
    }

    public String getSummary()
    {
        return stubElement.find(By.className("ghx-summary")).timed().getText().byDefaultTimeout();
    }

    public TimedCondition isVisible()
    {
        return stubElement.timed().isVisible();
    }

    public String getKey()
    {
        return stubElement.find(By.className("ghx-key")).timed().getText().byDefaultTimeout();
    }

    public List<BacklogIssue> getSubtasks()
    {
        // Each row's data-issue-id becomes a new selector that is not scoped to the subtask group,
        // so each bound issue finds its row by id alone; the list keeps the order in which rows
        // were found.
        return subtasksGroup.findAll(By.cssSelector(".js-issue")).stream()
                .map(element -> element.getAttribute("data-issue-id"))
                .map(issueId -> By.cssSelector(MessageFormat.format(".js-issue[data-issue-id=\"{0}\"]", issueId)))
                .map(by -> pageBinder.bind(BacklogIssue.class, by))
                .collect(Collectors.toList());
    }
}
