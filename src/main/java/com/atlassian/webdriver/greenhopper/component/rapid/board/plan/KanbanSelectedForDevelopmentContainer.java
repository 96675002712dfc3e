/*
 * Issue list for the Kanban column of issues selected for development, reusing SprintContainer but
 * aimed at a fixed column selector instead of a sprint id. Binding waits for the column to be
 * visible and caches its expander. Lookups scan the .js-issue rows inside the column, read each
 * data-issue-id and bind BacklogIssue objects through the inherited helpers. Lookups that find
 * nothing return null rather than throwing.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.rapid.board.IssueList;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Point;

public class KanbanSelectedForDevelopmentContainer extends SprintContainer implements IssueList<BacklogIssue>
{
    public KanbanSelectedForDevelopmentContainer()
    {
        // The empty sprint id only satisfies the superclass constructor; the selector and locator
        // set on the next two lines decide which element this object binds to.
        super("");
        this.cssSelector = ".ghx-backlog-container.ghx-kanban-column";
        this.locator = By.cssSelector(cssSelector);
    }

    @WaitUntil
    private void waitUntil()
    {
        this.container = elementFinder.find(locator);
        Poller.waitUntilTrue(this.container.timed().isVisible());
        this.twix = container.find(By.className("ghx-expander"));
    }

    @Override
    public List<BacklogIssue> getUnresolvedIssues()
    {
        final List<BacklogIssue> issues = new ArrayList<BacklogIssue>();

        List<PageElement> issueNodes = container.findAll(By.cssSelector(".js-issue"));

        for (PageElement issueNode : issueNodes)
        {
            // Rows with the ghx-done class count as resolved and are left out; the rest keep page
            // order.
            if (!issueNode.hasClass("ghx-done"))
            {
                String issueId = issueNode.getAttribute("data-issue-id");
                BacklogIssue issue = getBacklogIssueById(issueId);
                issues.add(issue);
            }
        }

        return issues;
    }

    @Override
    public BacklogIssue getFirstUnresolvedIssue()
    {
        // Unlike getUnresolvedIssues, this asks each bound issue for isDone. It returns null when
        // the list is empty or every issue is done.
        List<BacklogIssue> issues = this.getIssues();

        for (BacklogIssue issue : issues)
        {
            if (!issue.isDone())
            {
                return issue;
            }
        }

        return null;
    }

    @Override
    public List<BacklogIssue> getSelectedIssues()
    {
        final List<BacklogIssue> issues = new ArrayList<BacklogIssue>();

        List<PageElement> issueNodes = container.findAll(By.cssSelector(".js-issue.ghx-selected"));

        for (PageElement issueNode : issueNodes)
        {
            String issueId = issueNode.getAttribute("data-issue-id");
            BacklogIssue issue = getBacklogIssueById(issueId);
            issues.add(issue);
        }

        return issues;
    }

    @Override
    public BacklogIssue fetchSelectedIssue()
    {
        List<BacklogIssue> selected = getSelectedIssues();
        // When several rows are selected, only the first in page order is returned; with none
        // selected the result is null.
        if (!selected.isEmpty())
        {
            return selected.get(0);
        }

        return null;
    }

    @Override
    public BacklogIssue getIssueById(int id)
    {
        List<PageElement> issueNodes = container.findAll(By.cssSelector(".js-issue"));

        for (PageElement issueNode : issueNodes)
        {
            String issueId = issueNode.getAttribute("data-issue-id");
            // A row with a missing or non-numeric data-issue-id makes parseInt throw
            // NumberFormatException before later rows are checked. The first row whose id matches
            // wins.
            if (Integer.parseInt(issueId) == id)
            {
                return getBacklogIssueById(issueId);
            }
        }

        return null;
    }

    @Override
    public BacklogIssue getIssueByKey(final String key)
    {
        return getBacklogIssueByKey(key);
    }

    @Override
    public BacklogIssue getBacklogIssueByKey(String issueKey)
    {
        // With key ABC-1 the selector is .ghx-backlog-container.ghx-kanban-column
        // .js-issue[data-issue-key="ABC-1"], so only rows inside this column match.
        return pageBinder.bind(BacklogIssue.class, By.cssSelector(cssSelector + " .js-issue[data-issue-key=\"" + issueKey + "\"]"));
    }

    @Override
    public Point getLocation()
    {
        return container.getLocation();
    }

    @Override
    public boolean containsIssue(final int issueId)
    {
        // Relies on the id scan, so it can throw the same parse error as getIssueById.
        return getIssueById(issueId) != null;
    }
}
