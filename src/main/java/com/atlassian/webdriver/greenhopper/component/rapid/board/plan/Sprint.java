/*
 * Page object for one sprint on the plan board, keyed by its sprint id string. Binding resolves
 * the sprint element and caches its header, expander, marker and controls. Other methods open the
 * start and edit dialogs, start the sprint and confirm the success message, and move backlog
 * issues in through the context menu while polling the issue count. The drag handle for Draggable
 * is looked up fresh through the driver.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.WebDriverElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.classic.component.Draggable;
import com.atlassian.webdriver.greenhopper.component.GlobalMessageHandler;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;
import com.atlassian.webdriver.greenhopper.dialog.EditActiveSprintDialog;
import com.atlassian.webdriver.greenhopper.dialog.StartSprintDialog;

import java.util.List;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;

public class Sprint extends AbstractSprint implements Draggable
{

    private String sprintId;
    private PageElement sprintElement;
    private PageElement marker;
    private PageElement controls;

    @Inject
    private GlobalMessageHandler globalMessageHandler;

    public Sprint(By locator, String sprintId)
    {
        super(sprintId);
        // This replaces the inherited locator after the super call, so this constructor can point
        // at any element.
        this.locator = locator;
        this.sprintId = sprintId;
    }

    public Sprint(String sprintId)
    {
        super(sprintId);
        this.sprintId = sprintId;
    }

    public String getIdAsString()
    {
        return sprintId;
    }

    public Long getId()
    {
        // Long.valueOf throws NumberFormatException if the stored id is not numeric.
        return Long.valueOf(sprintId);
    }

    @WaitUntil
    private void waitUntil()
    {
        // sprintElement and container come from the same locator. The first waits only for
        // presence and the second for visibility, so binding finishes once the sprint is shown.
        this.sprintElement = elementFinder.find(locator);
        Poller.waitUntilTrue(this.sprintElement.timed().isPresent());

        this.container = elementFinder.find(locator);
        Poller.waitUntilTrue(this.container.timed().isVisible());
        this.twix = container.find(By.className("ghx-expander"));
        // The cast throws ClassCastException if the finder returns any other PageElement type.
        this.header = (WebDriverElement) container.find(By.className("js-sprint-header"));
        this.marker = container.find(By.className("ghx-marker"));
        this.controls = container.find(By.className("ghx-controls"));
    }

    @Override
    public int issueCount()
    {
        List<PageElement> issues = sprintElement.findAll(By.className("js-issue"));
        return issues.size();
    }



    public StartSprintDialog openStartSprintDialog()
    {
        sprintElement.find(By.className("js-sprint-start")).click();
        return pageBinder.bind(StartSprintDialog.class);
    }


    public EditActiveSprintDialog openEditSprintDialog()
    {
        // The actions dropdown is bound for this sprint id, opened, and its edit option chosen
        // before the dialog object is bound.
        SprintActions sprintActions = pageBinder.bind(SprintActions.class, sprintId);
        sprintActions.open().editSprint();

        return pageBinder.bind(EditActiveSprintDialog.class);
    }

    /**
     * Starts this sprint and returns the page object proxy for the work mode.
     *
     * @return the page object proxy for the work mode
     */
    public WorkMode start()
    {
        StartSprintDialog dialog = openStartSprintDialog();
        dialog.clickStart();
        // The success message containing "has successfully been started" must appear and be
        // dismissed before work mode is bound; the first argument is the text reported if it does
        // not appear.
        globalMessageHandler.waitForSuccessMessageAndDismiss("Expected success message on sprint start", "has successfully been started");
        return pageBinder.bind(WorkMode.class);
    }

    public Boolean isActive()
    {
        // Always returns false for this class.
        return false;
    }

    @Override
    public WebElement getDragHandle()
    {
        // Uses the raw driver and looks up the locator again at call time instead of using the
        // cached elements.
        return driver.findElement(locator).findElement(By.className("js-parent-drag"));
    }

    /**
     * Moves issues from the <code>backlog</code> into this sprint using the issue context menu.
     *
     * @param numberOfIssuesToAdd - the number of issues to move into the sprint.
     */
    public void addIssuesByRightClick(int numberOfIssuesToAdd, Backlog backlog)
    {
        // Each pass moves one issue and waits for the count to rise by one before the next pick.
        // Example: adding two issues to a sprint with 3 waits for 4, then for 5.
        for (int issuesAdded = 0; issuesAdded < numberOfIssuesToAdd; issuesAdded++)
        {
            int currentIssueCount = this.issueCount();
            final BacklogIssue issue = backlog.getFirstUnresolvedIssueNotInSprint();
            issue.scrollIntoView();
            // The target sprint is chosen in the context menu by this sprint's numeric id.
            issue.activateContextMenu().getSendToSprintAction(getId()).click();
            Poller.waitUntilTrue(new SprintIssueCountCondition(currentIssueCount + 1));
        }
    }

    public boolean hasNoStartDate()
    {
        // True when the start date editor holds an empty string; lowercasing does not change
        // whether it is empty.
        return getStartDateEdit().getCurrentValueString().toLowerCase().isEmpty();
    }

    public boolean hasNoEndDate()
    {
        return getEndDateEdit().getCurrentValueString().toLowerCase().isEmpty();
    }

    public boolean isStartButtonEnabled()
    {
        final PageElement startButton = sprintElement.find(By.className("js-sprint-start"));
        // The button counts as enabled unless it carries the disabled class.
        return !startButton.hasClass("disabled");
    }

    /**
     * Timed condition that recounts the issue rows on each poll; super receives 1000 and 10 as its
     * default timeout and polling interval.
     */
    private class SprintIssueCountCondition extends AbstractTimedCondition
    {
        private int expectedIssueCount;

        protected SprintIssueCountCondition(int expectedIssueCount)
        {
            super(1000, 10);
            this.expectedIssueCount = expectedIssueCount;
        }

        @Override
        protected Boolean currentValue()
        {
            // Uses exact equality, so overshooting the expected count keeps the condition false.
            return issueCount() == expectedIssueCount;
        }
    }

    public Point getLocation()
    {
        return container.getLocation();
    }

    public Boolean isControlsVisible()
    {
        // Reads visibility once, with no polling.
        return controls.isVisible();
    }

    public SprintActions getSprintActions()
    {
        // Binds a new dropdown object on each call.
        return pageBinder.bind(SprintActions.class, sprintId);
    }
}
