/*
 * Drives a board's column configuration: the column constraint, adding and removing columns,
 * counting statuses, and the kanban backlog and epic toggles. Each change that redraws the column
 * mapping is followed by a wait suited to that change. Setting the constraint compares the
 * mapping's data-last-updated value before and after. Adding or deleting a column compares the
 * count of .ghx-config-status elements. The epic toggle waits for a trace event logged after a
 * checkpoint. The kanban flag, toggle and backlog queries return timed conditions for the caller
 * to poll.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.jira.pageobjects.framework.util.TimedQueryFactory;
import com.atlassian.jira.pageobjects.util.TraceContext;
import com.atlassian.jira.pageobjects.util.Tracer;
import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.Option;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.SelectElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.dialog.AddColumnDialog;
import com.atlassian.webdriver.greenhopper.dialog.AddStatusDialog;
import com.atlassian.webdriver.greenhopper.dialog.SimplifyWorkflowDialog;
import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

public class ColumnsPane extends AbstractGreenHopperPageObject {

    @ElementBy(id = "ghx-statisticsfield-select")
    private SelectElement constraintFieldSelect;

    @ElementBy(id = "ghx-config-addcolumn")
    private PageElement addColumnButton;

    @ElementBy(id = "js-convert-workflow")
    private PageElement simplifyWorkflowButton;

    @ElementBy(id = "ghx-config-addstatus")
    private PageElement addStatusButton;
    
    @ElementBy(cssSelector = ".kanplan-toggle.disable-kanplan")
    private PageElement disableKanPlanButton;

    @ElementBy(cssSelector = ".kanplan-toggle.enable-kanplan")
    private PageElement enableKanPlanButton;

    @ElementBy(cssSelector = ".aui-flag a.kanplan-board")
    private PageElement kanbanBacklogLinkInFlag;

    @ElementBy(cssSelector = ".aui-flag a.kanplan-feedback")
    private PageElement feedbackCollectorLinkInFlag;

    @ElementBy(tagName = "iframe")
    private PageElement iframe;

    @ElementBy(id = "ghx-checkbox-epic-appearance")
    private PageElement kanbanEpicsToggle;

    @ElementBy(cssSelector = ".js-config-load-days-toggle")
    private PageElement daysInColumnCheckbox;

    private static final By unmappedStatusesLocator = By.className("ghx-unmapped");

    /**
     * Holds the value captured by readUpdated; the starting "0" is compared only if waitUpdated
     * runs before any read.
     */
    private String lastUpdated = "0";

    @Inject
    private Timeouts timeouts;

    @Inject
    private AUIBlanket auiBlanket;

    @Inject
    TimedQueryFactory timedQueryFactory;

    @Inject
    private TraceContext traceContext;

    @WaitUntil
    public void waitUntilVisible() {
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-config-columns")).timed().isVisible());
    }

    private PageElement getColumnMapping() {
        return elementFinder.find(By.id("ghx-mapping"));
    }

    /**
     * read and remember lastUpdated attribute, so we can later wait
     * (using {@link #waitUpdated()}) until it's changed
     */
    private void readUpdated() {
        lastUpdated = getColumnMapping().getAttribute("data-last-updated");
    }

    /**
     * waits until the lastUpdated attribute changes.
     * Must be called after {@link #readUpdated()}
     */
    private void waitUpdated() {
        // Waits until no #ghx-mapping carries the remembered value. For example, with "42"
        // remembered, it keeps waiting while #ghx-mapping[data-last-updated="42"] exists.
        driver.waitUntilElementIsNotLocated(By.cssSelector("#ghx-mapping[data-last-updated=\"" + lastUpdated + "\"]"));
    }

    private void waitForColumns(final int countOfColumns) {
        driver.waitUntil(new Function<WebDriver, Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                // Exact equality, so the wait ends only at precisely countOfColumns elements; a
                // count that overshoots keeps it waiting.
                return getColumnMapping().findAll(By.cssSelector(".ghx-config-status")).size() == countOfColumns;
            }
        });
    }

    public void waitForUnmappedStatuses(final int countOfStatuses) {
        // The count is of statuses inside .ghx-unmapped, not of columns.
        Poller.waitUntilTrue(Conditions.forSupplier(timeouts.timeoutFor(TimeoutType.AJAX_ACTION),
                new StatusCountExistsInColumn(countOfStatuses, ".ghx-unmapped")));
    }

    public void waitForStatusLozengeCount(final int countOfStatusLozenges) {
        // Counts every .ghx-status inside #ghx-mapping, mapped and unmapped columns alike, polling
        // up to the AJAX_ACTION timeout.
        Poller.waitUntilTrue(Conditions.forSupplier(timeouts.timeoutFor(TimeoutType.AJAX_ACTION),
                new StatusCountExistsInColumn(countOfStatusLozenges, "#ghx-mapping")));
    }

    public void setConstraint(String constraintId) {
        // Returns early when the constraint is already selected. Selecting it again need not
        // redraw the mapping, and waitUpdated would then wait for a change that never comes.
        if (constraintFieldSelect.getSelected().value().equals(constraintId)) {
            return;
        }
        // Read before selecting: if read afterwards, the value could already be the new one, and
        // waitUpdated would wait for yet another change.
        readUpdated();
        constraintFieldSelect.select(findOptionById(constraintId));
        waitUpdated();
    }

    /**
     * @return id of "None" option
     */
    public String getNoneConstraintId() {
        return "none_";
    }

    /**
     * @return id of "Number of issues" option
     */
    public String getIssueCountConstraintId() {
        return "issueCount_";
    }

    /**
     * @return true if there is select constraint in the columns mapping
     */
    public boolean canSetColumnConstraints() {
        List<PageElement> constraints = getColumnMapping().findAll(By.className("ghx-constraints"));
        return constraints.size() > 0;
    }

    public List<String> getCustomFieldConstraintIds() {
        List<String> ids = new ArrayList<String>();
        for (Option option : constraintFieldSelect.getAllOptions()) {
            // Excludes the "None" and "Number of issues" options.
            if (!(getNoneConstraintId().equals(option.value()) || getIssueCountConstraintId().equals(option.value()))) {
                ids.add(option.value());
            }
        }
        return ids;
    }

    private Option findOptionById(String optionId) {
        for (Option option : constraintFieldSelect.getAllOptions()) {
            if (option.value().equals(optionId)) {
                return option;
            }
        }
        // Reached when no option value equals optionId, so setConstraint fails this way for an
        // unknown id that is not already selected.
        throw new IllegalArgumentException("Given optionId does not exist: " + optionId);
    }

    public ConfigColumn addColumn() {
        // The count comes from the same .ghx-config-status elements that waitForColumns counts, so
        // the expected total is exactly one more.
        int currentCount = getConfigColumns().size();
        addColumnButton.click();
        waitForColumns(currentCount + 1);
        return getSecondLastMappedColumn();
    }

    public ConfigColumn getSecondLastMappedColumn() {
        List<ConfigColumn> configColumns = getConfigColumns();
        // Takes the entry three from the end of the list, so at least three entries are needed;
        // with five entries it returns index 2.
        return configColumns.get(configColumns.size() - 3);
    }

    public ConfigColumn getFirstMappedColumn() {
        List<ConfigColumn> configColumns = getConfigColumns();
        return configColumns.get(0);
    }

    public List<ConfigColumn> getConfigColumns() {
        List<ConfigColumn> configColumns = new ArrayList<ConfigColumn>();
        for (PageElement columnElement : getColumnMapping().findAll(By.cssSelector(".ghx-config-status"))) {

            // Unmapped elements are bound by class alone with a null column id, so every unmapped
            // element yields an object bound to the same locator.
            if (columnElement.hasClass("ghx-unmapped")) {
                // unmapped column
                configColumns.add(pageBinder.bind(ConfigColumn.class, By.className("ghx-unmapped"), null));
            } else {
                // mapped column
                String columnId = columnElement.getAttribute("data-column-id");
                // Mapped columns are located again by their data-column-id; for example, id 7
                // gives .ghx-mapped[data-column-id="7"].
                configColumns.add(pageBinder.bind(ConfigColumn.class,
                        By.cssSelector(".ghx-mapped[data-column-id=\"" + columnId + "\"]"), columnId));
            }
        }
        return configColumns;
    }

    public List<PageElement> getUnmappedStatusElements() {
        // Returns only statuses inside the unmapped container, while countStatuses counts across
        // the whole page.
        return elementFinder.find(unmappedStatusesLocator).findAll(By.className("ghx-status"));
    }

    public void deleteColumn(ConfigColumn column) {
        int currentCount = getConfigColumns().size();
        column.delete();
        // The count is taken before the delete, and the wait expects exactly one column fewer.
        waitForColumns(currentCount - 1);
    }

    public void trySimplifyWorkflow() {
        if (canSimplifyWorkflow()) {
            simplifyWorkflowButton.click();
            final SimplifyWorkflowDialog simplifyWorkflowDialog = pageBinder.bind(SimplifyWorkflowDialog.class);
            // Walks the dialog's steps in order, then waits for the AUI blanket to close so the
            // modal overlay is gone before the next action.
            simplifyWorkflowDialog.waitForDialog().dismissMessage().simplifyWorkflow().acknowledgeCompletion();
            auiBlanket.waitUntilClosed();
        }
    }

    private boolean canSimplifyWorkflow() {
        // Presence, not visibility, decides whether trySimplifyWorkflow goes ahead.
        return simplifyWorkflowButton.isPresent();
    }

    public AddStatusDialog getAddStatusDialog() {
        // Each call clicks the button again before binding the dialog.
        addStatusButton.click();
        return pageBinder.bind(AddStatusDialog.class);
    }

    public AddColumnDialog getAddColumnDialog() {
        addColumnButton.click();
        return pageBinder.bind(AddColumnDialog.class);
    }

    public boolean isAddStatusButtonVisible() {
        return addStatusButton.isVisible();
    }

    public int countStatuses() {
        return elementFinder.findAll(By.className("ghx-status")).size();
    }

    public int countStatusesOfType(ConfigStatus.Categories type) {
        // Builds the lozenge class from the category's display name; for example, IN_PROGRESS
        // counts jira-issue-status-lozenge-indeterminate across the page.
        return elementFinder.findAll(By.className("jira-issue-status-lozenge-" + type.getDisplayName())).size();
    }

    /**
     * Supplier polled by Conditions.forSupplier and evaluated again on each poll. It is true only
     * when the number of .ghx-status elements under containerCssSelector equals expectedCount
     * exactly.
     */
    private class StatusCountExistsInColumn implements Supplier<Boolean> {

        private int expectedCount;
        private final String containerCssSelector;

        public StatusCountExistsInColumn(final int expectedCount, final String containerCssSelector) {
            this.expectedCount = expectedCount;
            this.containerCssSelector = containerCssSelector;
        }

        @Override
        public Boolean get() {
            return elementFinder.findAll(By.cssSelector(containerCssSelector + " .ghx-status")).size() == expectedCount;
        }
    }

    public TimedCondition isKanPlanToggleButtonVisible() {
        return getColumnMapping().find(By.className("kanplan-toggle")).timed().isVisible();
    }

    public TimedCondition isKanbanBacklogColumnVisible() {
        final PageElement columnMapping = getColumnMapping();
        final PageElement kanbanBacklogColumn = columnMapping.find(By.className("ghx-kanplan-backlog"));
        return kanbanBacklogColumn.timed().isVisible();
    }

    public TimedQuery<Boolean> isKanbanBacklogLinkInFlagPresent(final String urlSuffix) {
        // Checks presence before reading href, so an absent flag gives false; a present one must
        // have an href ending with urlSuffix.
        return timedQueryFactory.forSupplier(() ->
                kanbanBacklogLinkInFlag.isPresent() &&
                        kanbanBacklogLinkInFlag.getAttribute("href").endsWith(urlSuffix));
    }

    public TimedCondition isFeedbackCollectorLinkInFlagPresent() {
        return feedbackCollectorLinkInFlag.timed().isPresent();
    }

    public void openFeedbackCollectorFromFlag(String collectorId) {
        feedbackCollectorLinkInFlag.click();
        // The iframe field is located by tag name alone. The wait ends once an iframe is present
        // and its src contains collectorId.
        Poller.waitUntilTrue(timedQueryFactory.forSupplier(() ->
                iframe.isPresent() &&
                        iframe.getAttribute("src").contains(collectorId)));
    }

    public TimedQuery<Boolean> isKanbanEpicsToggleReadonly() {
        return timedQueryFactory.forSupplier(() ->
                kanbanEpicsToggle.isPresent() &&
                kanbanEpicsToggle.hasAttribute("disabled", "true"));
    }

    public TimedCondition isKanbanEpicsToggleVisible() {
        return kanbanEpicsToggle.timed().isVisible();
    }

    public TimedCondition isKanbanEpicsTogglePresent() {
        return kanbanEpicsToggle.timed().isPresent();
    }

    public void toggleKanbanEpics() {
        focusOnElement(kanbanEpicsToggle);
        // The checkpoint is taken before the click so that waitFor matches only the success event
        // logged after this click, not an earlier one.
        Tracer checkpoint = traceContext.checkpoint();
        kanbanEpicsToggle.click();
        traceContext.waitFor(checkpoint, "gh.kanplan.columnconfig.showEpicAsPanel.toggle.success");
    }

    public boolean isKanbanEpicsToggleEnabled() {
        // WebDriver reports a checked box as "true" and an unchecked one as null, and null
        // compares as not enabled.
        return "true".equals(kanbanEpicsToggle.getAttribute("checked"));
    }

    public void switchKanplanEpicsToggle(boolean switchOn) {
        // Clicks only when the current state differs, so calling it twice with the same value
        // leaves the toggle as first set.
        if (switchOn != isKanbanEpicsToggleEnabled()) {
            toggleKanbanEpics();
        }
    }

    public boolean isDaysInColumnPresent() {
        return daysInColumnCheckbox.isPresent();
    }

}
