/*
 * Page object for the rapid board's work pool: it waits for the board to finish loading and
 * rendering, then answers questions about its columns, swimlanes and issue cards. Lookups walk the
 * board in swimlane, then column, then issue order, and rebind each swimlane, column and issue by
 * a CSS selector built from its id. Selection helpers poll until the page shows the wanted issue
 * as selected, then hand back a freshly bound Pool. The render timestamp from the constructor lets
 * waitUntilRerendered bind a new instance that is created with the previous render time.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.jira.util.Predicate;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractRedrawablePageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.IssueList;
import com.atlassian.webdriver.greenhopper.util.Predicates;
import com.google.common.collect.Iterators;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pool extends AbstractRedrawablePageObject implements IssueList<WorkIssue>
{
    @Inject
    private Timeouts timeouts;

    private Logger log = LoggerFactory.getLogger(getClass());

    @ElementBy(id = "ghx-pool")
    private PageElement pool;

    @ElementBy(id = "ghx-column-headers")
    private PageElement header;

    @ElementBy(id = "js-pool-end")
    private PageElement lastRenderedElement;

    public Pool()
    {
        this(null);
    }

    /**
     * The timestamp is handed to the base class; the no-argument constructor passes null.
     */
    public Pool(Long lastRendered)
    {
        super(lastRendered);
    }

    @WaitUntil
    public void waitUntil()
    {
        // The three waits run in order: column headers visible, then the body loses its loading
        // class, then the base-class render wait.
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-column-headers")).timed().isVisible());
        Poller.waitUntilFalse(elementFinder.find(By.tagName("body")).timed().hasClass("ghx-loading-pool"));
        waitUntilRendered();
    }

    public Pool waitUntilRerendered()
    {
        // Binds a new Pool with this instance's last render time, so it waits for a render later
        // than the one already seen.
        return pageBinder.bind(Pool.class, getLastRenderedTime());
    }

    public Pool waitUntilSelectedIssueIs(String issueKey)
    {
        // Polls the selection until the key appears, then binds a new Pool so later reads see the
        // updated board.
        Poller.waitUntilTrue("Issue should be selected", new SelectedIssueCondition(issueKey));

        return pageBinder.bind(Pool.class);
    }

    /**
     * Timed condition that is true while any currently selected issue has the given key; each poll
     * re-reads the selection from the page.
     */
    private class SelectedIssueCondition extends AbstractTimedCondition
    {
        private String issueKey;

        /**
         * Create a timed Condition for the specified timeout and polling interval.
         */
        public SelectedIssueCondition(String issueKey)
        {
            // Uses the UI action timeout and polls every 10 ms.
            super(timeouts.timeoutFor(TimeoutType.UI_ACTION), 10L);
            this.issueKey = issueKey;
        }

        @Override
        protected Boolean currentValue()
        {
            List<WorkIssue> issues = getSelectedIssues();
            for (WorkIssue issue : issues)
            {
                if (issue.getKey().equals(issueKey))
                {
                    return true;
                }
            }
            return false;
        }
    }

    public List<PageElement> getColumnHeaders()
    {
        return header.findAll(By.className("ghx-column"));
    }

    public int getColumnCount()
    {
        return getColumnHeaders().size();
    }

    public MultiSwimlaneColumn getLastColumn()
    {
        // Guava's Iterators.getLast throws NoSuchElementException when there are no column
        // headers.
        PageElement lastColumnHeader = Iterators.getLast(getColumnHeaders().iterator());
        String columnId = lastColumnHeader.getAttribute("data-id");
        // The column is identified by the header's data-id and spans every swimlane currently on
        // the board.
        return new MultiSwimlaneColumn(columnId, this.getSwimlanes());
    }

    public int getSwimlaneCount()
    {
        return getSwimlanes().size();
    }

    public List<Swimlane> getSwimlanes()
    {
        List<Swimlane> swimlanes = new ArrayList<Swimlane>();

        for (PageElement lane : pool.findAll(By.cssSelector(".ghx-swimlane")))
        {
            String swimlaneId = lane.getAttribute("swimlane-id");
            // Each lane is rebound by a selector on its swimlane-id rather than kept as the found
            // element, so the Swimlane finds its element again when it is bound.
            swimlanes.add(pageBinder.bind(Swimlane.class, By.cssSelector(".ghx-swimlane[swimlane-id=\"" + swimlaneId + "\"]"), swimlaneId));
        }

        return swimlanes;
    }

    public void waitAllSwimlanesCollapsed()
    {
        // Searches the whole page, not just the pool, and waits for each lane in turn; with no
        // lanes it returns at once.
        for (PageElement e : elementFinder.findAll(By.className("ghx-swimlane")))
        {
            Poller.waitUntilTrue(e.timed().hasClass("ghx-closed"));
        }
    }

    public void waitAllSwimlanesExpanded()
    {
        for (PageElement e : elementFinder.findAll(By.className("ghx-swimlane")))
        {
            Poller.waitUntilFalse(e.timed().hasClass("ghx-closed"));
        }
    }

    /**
     * Counts issues in board order (swimlane, then column, then issue) and returns the one at the
     * zero-based index, or null past the end. Example: lane columns holding 2 and 3 issues, index
     * 4 is the third issue of the second column.
     */
    public WorkIssue getIssueAtIndex(int globalIndex)
    {
        int counter = 0;
        for (Swimlane swimlane : getSwimlanes())
        {
            for (IssueColumn column : swimlane.getIssueColumns())
            {
                for (WorkIssue issue : column.getIssues())
                {
                    if (globalIndex == counter)
                    {
                        return issue;
                    }
                    counter++;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first issue in board order that is neither a sub-task nor resolved, or null if
     * none qualifies.
     */
    public WorkIssue getFirstUnresolvedNonSubtask()
    {
        int counter = 0;
        for (Swimlane swimlane : getSwimlanes())
        {
            for (IssueColumn column : swimlane.getIssueColumns())
            {
                for (WorkIssue issue : column.getIssues())
                {
                    if (!issue.isSubTask() && issue.isUnresolved())
                    {
                        return issue;
                    }
                }
            }
        }
        return null;
    }

    public int getTotalIssueCount()
    {
        // Counts issue cards in the pool's DOM directly, without binding page objects.
        return pool.findAll(By.cssSelector(".js-issue")).size();
    }

    @Override
    public List<WorkIssue> getSelectedIssues()
    {
        List<WorkIssue> issues = new ArrayList<WorkIssue>();
        // Each selected card is rebound by its data-issue-id, so the returned objects look their
        // cards up again rather than holding the found elements.
        for (PageElement element : pool.findAll(By.cssSelector(".js-issue.ghx-selected")))
        {
            String issueId = element.getAttribute("data-issue-id");
            WorkIssue issue = pageBinder.bind(WorkIssue.class, By.cssSelector(".js-issue[data-issue-id=\"" + issueId + "\"]"));
            issues.add(issue);
        }
        return issues;
    }

    @Override
    public WorkIssue fetchSelectedIssue()
    {
        List<WorkIssue> selected = getSelectedIssues();
        if (!selected.isEmpty())
        {
            return selected.get(0);
        }

        // nothing selected yet: pick a random issue and select it
        int issueCount = getTotalIssueCount();
        // Math.random() is in [0, 1), so with 5 issues and a draw of 0.73 this gives index 3.
        int random = (int) (Math.random() * issueCount);
        // Keeps the index at most issueCount - 1.
        random = random < issueCount ? random : issueCount - 1;
        WorkIssue issue = this.getIssueAtIndex(random);
        // Selecting the chosen issue is what makes it the selected issue that gets returned.
        return issue.select();
    }

    @Override
    public WorkIssue getIssueById(int id)
    {
        for (Swimlane swimlane : getSwimlanes())
        {
            for (IssueColumn column : swimlane.getIssueColumns())
            {
                for (WorkIssue issue : column.getIssues())
                {
                    if (issue.getId() == id)
                    {
                        return issue;
                    }
                }
            }
        }
        return null;
    }

    public WorkIssue getIssueByKey(String issueKey)
    {
        // Defaults to matching only visible issues.
        return getIssueByKey(issueKey, true);
    }

    public WorkIssue getIssueByKey(String issueKey, boolean mustBeVisible)
    {
        for (Swimlane swimlane : getSwimlanes())
        {

            for (IssueColumn column : swimlane.getIssueColumns())
            {
                // The flag is passed through to each column's issue lookup.
                for (WorkIssue issue : column.getIssues(mustBeVisible))
                {
                    if (issue.getKey().equals(issueKey))
                    {
                        return issue;
                    }
                }
            }
        }
        return null;
    }

    public IssueColumn getColumnWithPredicate(Predicate<IssueColumn> predicate)
    {
        IssueColumn result = null;
        // The label lets the break leave both loops on the first column that matches, scanning
        // swimlanes in order and columns within each.
        outer:
        for (Swimlane swimlane : getSwimlanes())
        {
            for (IssueColumn c : swimlane.getIssueColumns())
            {
                if (predicate.evaluate(c))
                {
                    result = c;
                    break outer;
                }
            }
        }
        return result;
    }

    public Swimlane getSwimlaneWithPredicate(Predicate<Swimlane> predicate)
    {
        for (Swimlane swimlane : getSwimlanes())
        {
            if (predicate.evaluate(swimlane))
            {
                return swimlane;
            }
        }
        return null;
    }

    public IssueColumn getColumnWithPredicates(Predicate<IssueColumn>... predicates)
    {
        // Combines the predicates into one with Predicates.allOf, so a column must satisfy all of
        // them.
        Predicate<IssueColumn> composite = Predicates.allOf(predicates);
        return getColumnWithPredicate(composite);
    }

    public IssueColumn getColumnWithMinIssueCount(int min)
    {
        return getColumnWithPredicate(new PoolSearchTools.MinIssuesPredicate(min));
    }

    public long rendered()
    {
        return readLastRenderedTime();
    }

    public void scrollVertically(int offset)
    {
        // The offset reaches the script as arguments[0] and becomes the scrollTop of the pool
        // column element.
        driver.executeScript("document.getElementById('ghx-pool-column').scrollTop = arguments[0]", offset);
    }

    @Override
    protected PageElement lastRenderedElement()
    {
        // Supplies the base class with the end-of-pool marker element.
        return lastRenderedElement;
    }
}
