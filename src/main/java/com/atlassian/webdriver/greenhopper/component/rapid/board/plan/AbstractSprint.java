/*
 * Base page object for one sprint block on the board, found by its data-sprint-id attribute, whose
 * fluent actions return the concrete subclass type T. The constructor builds a CSS selector and a
 * By locator from the id, and issue lookups and inline editors are scoped by them. The container,
 * twix and header fields are not assigned here, yet expand, collapse, isHeaderSticky and the issue
 * lookups read them, so they must be set before those calls. The name and date editors are rebound
 * through pageBinder on every call. Timed conditions wrap class checks and issue counts so tests
 * poll the UI instead of reading it once.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.TimedElement;
import com.atlassian.pageobjects.elements.WebDriverElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.InlineEditTextField;
import com.atlassian.webdriver.greenhopper.component.rapid.management.InlineEditCalendarField;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;

/**
 * Represents a sprint in an active sprint or backlog.
 */
public abstract class AbstractSprint<T extends AbstractSprint<T>> extends AbstractGreenHopperPageObject {

    protected PageElement container;
    protected PageElement twix;
    protected WebDriverElement header;
    protected By locator;
    protected String cssSelector;

    /**
     * Example: sprintId 12 gives .js-sprint-container[data-sprint-id="12"]. The id is inserted as
     * is, so it must not contain a double quote.
     */
    public AbstractSprint(final String sprintId) {
        cssSelector = String.format(".js-sprint-container[data-sprint-id=\"%s\"]", sprintId);
        locator = By.cssSelector(cssSelector);
    }

    /**
     * The open and closed states are separate classes, so isExpanded returning false does not by
     * itself mean isCollapsed is true.
     */
    public boolean isExpanded() {
        return container.hasClass("ghx-open");
    }

    public boolean isCollapsed() {
        return container.hasClass("ghx-closed");
    }

    /**
     * Asks the browser which element sits 20 pixels right of the header's top-left corner. If that
     * element is the header itself, nothing covers it there, and the header counts as sticky. Any
     * script or cast failure is reported as not sticky.
     */
    public boolean isHeaderSticky() {
        try {
            WebElement elm = (WebElement) driver.executeScript("const rect = arguments[0].getBoundingClientRect(); const elm = document.elementFromPoint(rect.x + 20, rect.y); return elm", header.asWebElement());
            return elm.equals(header.asWebElement());
        } catch (Exception e) {
            return false;
        }
    }

    public int getHeaderHeight() {
        return header.getSize().getHeight();
    }

    /**
     * Scrolls the issue into view and then scrolls the backlog column back up by the header
     * height, so the issue is not left under the header. Example: a 40 px header lowers scrollTop
     * by 40. It then waits until the issue is visible.
     */
    public void scrollIssueIntoView(BacklogIssue issue) {
        BacklogColumn backlogColumn = pageBinder.bind(BacklogColumn.class);

        int offset = getHeaderHeight();

        issue.scrollIntoView();

        backlogColumn.scrollBy(offset);

        Poller.waitUntilTrue(issue.isVisible());
    }

    /**
     * The toggle is clicked only when the closed class is present, so calling this on a sprint
     * that is already open changes nothing. The unchecked cast assumes this object's runtime class
     * is T.
     */
    @SuppressWarnings("unchecked")
    public T expand() {
        if (isCollapsed()) {
            twix.click();
            Poller.waitUntilTrue(new IsExpandedCondition());
        }

        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T collapse() {
        if (isExpanded()) {
            twix.click();
            Poller.waitUntilTrue(new IsCollapsedCondition());
        }

        return (T) this;
    }

    /**
     * Reads data-issue-id from each .js-issue inside this sprint's container and rebinds it
     * through getBacklogIssueById. Each result is therefore located again by a selector scoped to
     * this sprint.
     */
    public List<BacklogIssue> getIssues() {
        List<BacklogIssue> issues = new ArrayList<>();
        for (PageElement element : container.findAll(By.cssSelector(".js-issue"))) {
            String issueId = element.getAttribute("data-issue-id");
            BacklogIssue issue = getBacklogIssueById(issueId);
            issues.add(issue);
        }
        return issues;
    }

    /**
     * Prefixing the sprint's selector limits the match to issues inside this sprint. The issue id
     * is inserted unquoted and unescaped.
     */
    public BacklogIssue getBacklogIssueById(String issueId) {
        return pageBinder.bind(BacklogIssue.class, By.cssSelector(cssSelector + " .js-issue[data-issue-id=\"" + issueId + "\"]"));
    }

    /**
     * Polls isExpanded every 50 ms for up to 500 ms. expand uses it to wait after clicking the
     * toggle.
     */
    protected class IsExpandedCondition extends AbstractTimedCondition {
        protected IsExpandedCondition() {
            super(500, 50);
        }

        @Override
        protected Boolean currentValue() {
            return isExpanded();
        }
    }

    protected class IsCollapsedCondition extends AbstractTimedCondition {
        protected IsCollapsedCondition() {
            super(500, 50);
        }

        @Override
        protected Boolean currentValue() {
            return isCollapsed();
        }
    }

    public SprintGoal getSprintGoal() {
        return pageBinder.bind(SprintGoal.class, locator);
    }

    /**
     * Binds a fresh inline editor for the sprintName field within this sprint on every call. As a
     * result, triggerEditName, typeName and submitEdit each act on the current DOM, and they are
     * meant to be called in that order.
     */
    protected InlineEditTextField getSprintNameEdit() {
        return pageBinder.bind(InlineEditTextField.class, "sprintName", locator);
    }

    /**
     * Returns a timed query over the name span's text, so a caller can poll until a submitted edit
     * shows up.
     */
    public TimedQuery<String> getTimedName() {
        return getNameElement().getText();
    }

    public TimedQuery<String> getTimedGoal() {
        return getSprintGoal().inlineEditor.getTimedValue();
    }

    @SuppressWarnings("unchecked")
    public T triggerEditName() {
        getSprintNameEdit().triggerEdit();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T typeName(String newName) {
        getSprintNameEdit().typeValue(newName);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T submitEdit() {
        getSprintNameEdit().submitByReturn();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T triggerEditStartDate() {
        getStartDateEdit().triggerEdit();
        return (T) this;
    }

    /**
     * The start and end date editors are bound like the name editor, by field name within this
     * sprint's locator.
     */
    protected InlineEditCalendarField getStartDateEdit() {
        return pageBinder.bind(InlineEditCalendarField.class, "startDate", locator);
    }

    protected InlineEditCalendarField getEndDateEdit() {
        return pageBinder.bind(InlineEditCalendarField.class, "endDate", locator);
    }

    @SuppressWarnings("unchecked")
    public T chooseStartDate(DateTime startDate) {
        getStartDateEdit().chooseDate(startDate);
        return (T) this;
    }

    public DateTime getStartDate() {
        return getStartDateEdit().getCurrentValue();
    }

    public DateTime getEndDate() {
        return getEndDateEdit().getCurrentValue();
    }

    @SuppressWarnings("unchecked")
    public T triggerEditEndDate() {
        getEndDateEdit().triggerEdit();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T chooseEndDate(DateTime endDate) {
        getEndDateEdit().chooseDate(endDate);
        return (T) this;
    }

    protected TimedElement getNameElement() {
        return container.find(By.cssSelector(".ghx-name span[data-fieldname=sprintName]")).timed();
    }

    /**
     * Counts the .js-issue elements in the container once, at this instant. waitUntilHasIssueCount
     * polls the same count.
     */
    public int issueCount()
    {
        final List<PageElement> issues = container.findAll(By.className("js-issue"));

        return issues.size();
    }

    public void waitUntilHasIssueCount(int issueCount)
    {
        Poller.waitUntilTrue(new IssueCountCondition(issueCount));
    }

    /**
     * Polls issueCount every 10 ms for up to 1000 ms until it equals the expected value. Example:
     * waitUntilHasIssueCount(3) passes once three issues are rendered. A stale element during a
     * redraw counts as not matching yet, so the wait does not fail on it.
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
                final int currentIssueCount = issueCount();
                return currentIssueCount == expectedIssueCount;
            }
            catch (StaleElementReferenceException ex)
            {
                // this is a transient error if we perform this check while rendering
                return false;
            }
        }
    }
}
