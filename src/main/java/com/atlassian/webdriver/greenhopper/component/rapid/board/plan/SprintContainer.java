/*
 * Base page object for a sprint-like block on the plan board that exposes its issue rows as
 * BacklogIssue objects. Binding finds the container through the inherited locator, waits for it to
 * be visible, and caches the expander, header and badge group. Id-based lookups scan the .js-issue
 * rows under the container, take each row's data-issue-id and bind a BacklogIssue through the
 * inherited helper. Key lookups instead build a selector scoped by cssSelector. Lookups that find
 * nothing return null.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.WebDriverElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.rapid.board.IssueList;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Point;

public class SprintContainer extends AbstractSprint<SprintContainer> implements IssueList<BacklogIssue>, LocationAware
{
    private String sprintId;

    /**
     * Badge group element found during binding and read by isBadgesVisible; subclasses can reach
     * it.
     */
    protected PageElement badges;

    public SprintContainer(String sprintId)
    {
        super(sprintId);
        this.sprintId = sprintId;
    }

    @WaitUntil
    private void waitUntil()
    {
        this.container = elementFinder.find(locator);
        // The container must be visible before the child lookups below run against it.
        Poller.waitUntilTrue(this.container.timed().isVisible());
        this.twix = container.find(By.className("ghx-expander"));
        this.header = (WebDriverElement) container.find(By.className("js-sprint-header"));
        this.badges = container.find(By.className("ghx-badge-group"));
    }

    /**
     * @return a list of unresolved issues that is present in the sprint container's backlog/sprint/board - consult individual classes for more detailed
     *         implementations.
     */
    public List<BacklogIssue> getUnresolvedIssues()
    {
        final List<BacklogIssue> issues = new ArrayList<BacklogIssue>();

        List<PageElement> issueNodes = container.findAll(By.cssSelector(".js-issue"));

        for (PageElement issueNode : issueNodes)
        {
            // Rows with the ghx-done class are treated as resolved; the others are returned in
            // page order.
            if (!issueNode.hasClass("ghx-done"))
            {
                String issueId = issueNode.getAttribute("data-issue-id");
                BacklogIssue issue = getBacklogIssueById(issueId);
                issues.add(issue);
            }
        }

        return issues;
    }


    /**
     * Gets the first unresolved issue in the sprint container.
     *
     * @return the first unresolved issue in the sprint container that is present in the sprint container's backlog/sprint/board, null if no unresolved
     *         issue is found. Consult individual classes for a more detailed implementation.
     */
    public BacklogIssue getFirstUnresolvedIssue()
    {
        // Returns the first issue in getIssues order whose isDone is false. An empty list, or one
        // where every issue is done, gives null.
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

        // Only rows that carry both js-issue and ghx-selected match.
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

        // The first selected row in page order is returned; with no selection the result is null.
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
            // A row with a missing or non-numeric id makes parseInt throw before later rows are
            // checked. The first row whose id matches wins.
            if (Integer.parseInt(issueId) == id)
            {
                return getBacklogIssueById(issueId);
            }
        }

        return null;
    }

    public BacklogIssue getIssueByKey(final String key)
    {
        return getBacklogIssueByKey(key);
    }

    public BacklogIssue getBacklogIssueByKey(String issueKey)
    {
        // With cssSelector ".x" and key ABC-1 the selector becomes .x
        // .js-issue[data-issue-key="ABC-1"], which matches only rows inside elements matched by
        // this container's selector.
        return pageBinder.bind(BacklogIssue.class, By.cssSelector(cssSelector + " .js-issue[data-issue-key=\"" + issueKey + "\"]"));
    }

    @Override
    public Point getLocation()
    {
        return container.getLocation();
    }

    public boolean containsIssue(final int issueId)
    {
        // True only when the id scan finds a row, so it can throw the same parse error as
        // getIssueById.
        return getIssueById(issueId) != null;
    }

    public String getSprintId()
    {
        return sprintId;
    }

    public Boolean isBadgesVisible()
    {
        // A single visibility read with no polling; badges must have been set during binding.
        return badges.isVisible();
    }
}
