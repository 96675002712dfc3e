/*
 * Page object for the backlog area, which covers both the plain backlog section and the future
 * sprints in the same group element. Binding waits for the redraw to finish and for that group to
 * be present. Issue lists are built by reading data-issue-id or data-issue-key from the matching
 * elements. Each issue is then rebound as a BacklogIssue through a selector under
 * .ghx-backlog-group, so later calls locate it again. The unresolved lookups, counts and the count
 * condition all go through getIssues or getIssuesNotInFutureSprints, and scrolling is passed on to
 * BacklogColumn.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.WebDriverElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractRedrawablePageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.IssueList;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;

public class Backlog extends AbstractRedrawablePageObject implements IssueList<BacklogIssue> {

    /**
     * The group element holds both the backlog and the future sprints. getIssues,
     * getSelectedIssues and getIssueById all search inside it.
     */
    @ElementBy(className = "ghx-backlog-group")
    private PageElement backlogAndFutureSprints;

    /**
     * Only the backlog section itself. The header and controls are looked up inside it, and
     * getIssuesNotInFutureSprints uses it to leave out sprint issues.
     */
    @ElementBy(className = "ghx-everything-else")
    private PageElement backlog;

    @ElementBy(className = "ghx-backlog-header", within = "backlog")
    private PageElement header;

    @ElementBy(className = "ghx-controls", within = "backlog")
    private PageElement controls;

    /**
     * waitUntilRendered comes from the redrawable base class and depends on lastRenderedElement.
     */
    @WaitUntil
    public final void ready() {
        waitUntilRendered();
        Poller.waitUntilTrue(backlogAndFutureSprints.timed().isPresent());

    }

    /**
     * Selection is read from the ghx-selected class, and the issues come back in document order.
     */
    @Override
    public List<BacklogIssue> getSelectedIssues() {
        List<BacklogIssue> issues = new ArrayList<>();
        for (PageElement element : backlogAndFutureSprints.findAll(By.cssSelector(".js-issue.ghx-selected"))) {
            String issueId = element.getAttribute("data-issue-id");
            BacklogIssue issue = getBacklogIssueById(issueId);
            issues.add(issue);
        }
        return issues;
    }

    /**
     * Returns all the issues present in the backlog. This includes issues that are in backlog and all the future sprints.
     *
     * @return Returns the list of issues present.
     */
    public List<BacklogIssue> getIssues() {
        List<BacklogIssue> issues = new ArrayList<>();
        for (PageElement element : backlogAndFutureSprints.findAll(By.cssSelector(".js-issue"))) {
            String issueKey = element.getAttribute("data-issue-key");
            BacklogIssue issue = getBacklogIssueByKey(issueKey);
            issues.add(issue);
        }
        return issues;
    }

    /**
     * Returns all the issues present in the backlog (issues that are in the future sprints are excluded).
     *
     * @return Returns the list of the issues.
     */
    public List<BacklogIssue> getIssuesNotInFutureSprints() {
        List<BacklogIssue> issues = new ArrayList<>();
        for (PageElement element : backlog.findAll(By.cssSelector(".js-issue"))) {
            String issueKey = element.getAttribute("data-issue-key");
            BacklogIssue issue = getBacklogIssueByKey(issueKey);
            issues.add(issue);
        }
        return issues;
    }


    /**
     * Returns the first selected issue in document order, or null when nothing is selected.
     */
    @Override
    public BacklogIssue fetchSelectedIssue() {
        List<BacklogIssue> selected = getSelectedIssues();
        if (!selected.isEmpty()) {
            return selected.get(0);
        }
        return null;
    }

	/**
	 * Compares ids as numbers, so an attribute of "042" matches id 42, and the issue is rebound
	 * using the attribute text. An attribute that is not an integer makes parseInt throw
	 * NumberFormatException. Returns null when no issue matches.
	 */
	@Override
	public BacklogIssue getIssueById(int id) {
		for (PageElement element : backlogAndFutureSprints.findAll(By.cssSelector(".js-issue"))) {
			String issueId = element.getAttribute("data-issue-id");
			if (Integer.parseInt(issueId) == id) {
				return getBacklogIssueById(issueId);
			}
		}
		return null;

	}

    /**
     * Builds the key selector directly, without first checking that such an issue is on the page.
     */
    public BacklogIssue getIssueByKey(final String key) {
        return getBacklogIssueByKey(key);
	}

    /**
     * Walks getIssues in document order, so the result may sit in a future sprint. Returns null
     * when there are no issues or every issue is done.
     */
    public BacklogIssue getFirstUnresolvedIssue() {

        final List<BacklogIssue> issues = getIssues();

        for (BacklogIssue issue : issues) {
            if (!issue.isDone()) {
                return issue;
            }
        }

        return null;
    }

    /**
     * Does the same search as getFirstUnresolvedIssue, limited to the backlog section.
     */
    public BacklogIssue getFirstUnresolvedIssueNotInSprint() {

        final List<BacklogIssue> issues = getIssuesNotInFutureSprints();

        for (BacklogIssue issue : issues) {
            if (!issue.isDone()) {
                return issue;
            }
        }

        return null;
    }

    /**
     * These selectors are anchored at .ghx-backlog-group, so an issue outside that group is not
     * matched.
     */
    private BacklogIssue getBacklogIssueById(String issueId) {
        return pageBinder.bind(BacklogIssue.class, By.cssSelector(".ghx-backlog-group .js-issue[data-issue-id=\"" + issueId + "\"]"));
    }

    private BacklogIssue getBacklogIssueByKey(String issueKey) {
        return pageBinder.bind(BacklogIssue.class, By.cssSelector(".ghx-backlog-group .js-issue[data-issue-key=\"" + issueKey + "\"]"));
    }

    /**Returns the issue in the given position based considering only the unresolved issues as a list*/
    public BacklogIssue getUnresolvedIssueInPosition(int position) {
        // The position is zero-based over unresolved issues only. Example: with issues A (done), B
        // and C, position 1 returns C. A position past the end throws IndexOutOfBoundsException.
        final List<BacklogIssue> unresolvedIssues = new ArrayList<>();
        final List<BacklogIssue> issues = getIssues();
        for (BacklogIssue issue : issues) {
            if (!issue.isDone()){
                unresolvedIssues.add(issue);
            }
        }
        return unresolvedIssues.get(position);
    }

    public int getIssueCount()
    {
        final List<BacklogIssue> issues = getIssues();
        return issues.size();
    }

    /**
     * Reads each issue's visibility once without waiting, so hidden or scrolled-out issues are not
     * counted.
     */
    public int getVisibleIssueCount()
    {
        final List<BacklogIssue> issues = getIssues();
        return (int) issues.stream().filter(issue -> issue.isVisible().now()).count();
    }

    public void waitUntilHasIssueCount(int issueCount)
    {
        Poller.waitUntilTrue(new IssueCountCondition(issueCount));
    }

    /**
     * Polls getIssueCount every 10 ms for up to 1 s, which counts both backlog and future-sprint
     * issues. A stale element during a re-render counts as a miss rather than an error.
     */
    private class IssueCountCondition extends AbstractTimedCondition
    {
        private int expectedIssueCount;

        protected IssueCountCondition(int expectedIssueCount)
        {
            super(1000, 10);
            this.expectedIssueCount = expectedIssueCount;
        }

        @Override
        protected Boolean currentValue()
        {
            try
            {
                return (getIssueCount() == expectedIssueCount);
            }
            catch (StaleElementReferenceException ex)
            {
                // this is a transient error if we perform this check while rendering
                return false;
            }
        }
    }

    /**
     * Searches the whole page, not only the backlog.
     */
    public PageElement getSummaryOfAssignedWorkButton()
    {
        return elementFinder.find(By.className("js-assigned-work-dialog-trigger"));
    }

    /**
     * The inline create form is bound within the backlog section element, not within a sprint.
     */
    public InlineIssueCreate getInlineIssueCreate() {
        return pageBinder.bind(InlineIssueCreate.class, backlog);
    }

    /**
     * The base class reads render timing from #ghx-backlog, and BacklogColumn uses the same
     * element.
     */
    @Override
    protected PageElement lastRenderedElement()
    {
        return elementFinder.find(By.id("ghx-backlog"));
    }

    /**
     * Uses the same point test as the sprint header check. The cast assumes the injected header is
     * a WebDriverElement, and any failure reports not sticky.
     */
    public boolean isHeaderSticky() {
        WebDriverElement wbHeader = (WebDriverElement) header;
        try {
            WebElement elm = (WebElement) driver.executeScript("const rect = arguments[0].getBoundingClientRect(); const elm = document.elementFromPoint(rect.x + 20, rect.y); return elm", wbHeader.asWebElement());
            return elm.equals(wbHeader.asWebElement());
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isControlsVisible() {
        return controls.isVisible();
    }

    /**
     * Like the sprint version, but adds 10 pixels to the header height. Example: a 40 px header
     * scrolls the column up by 50 px after scrollIntoView.
     */
    public void scrollIssueIntoView(BacklogIssue issue) {
        BacklogColumn backlogColumn = pageBinder.bind(BacklogColumn.class);

        int offset = header.getSize().getHeight() + 10;

        issue.scrollIntoView();

        backlogColumn.scrollBy(offset);

        Poller.waitUntilTrue(issue.isVisible());
    }
}
