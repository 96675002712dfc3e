/*
 * Drives the sprint report chart page in browser tests. Binding waits for the chart selector and,
 * unless the view was built with closedSprint false, for the sprint actions trigger. Init then
 * picks the element that shows the chosen sprint, and sprint selection, id and name reads all go
 * through that element. The nested ActionsDropdown opens the sprint actions menu on demand; the
 * reopen, edit and delete methods click an entry in it and bind the matching dialog page object.
 * Sprint goal methods return timed queries, so callers poll them rather than read them once.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.collectors.CollectorsUtil;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.dialog.DeleteClosedSprintDialog;
import com.atlassian.webdriver.greenhopper.dialog.EditSprintDialog;
import com.atlassian.webdriver.greenhopper.dialog.ReopenSprintDialog;
import com.google.inject.Inject;

import java.util.Collection;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class SprintReportView extends ChartView
{
    public static final String NAME = "Sprint Report";

    /**
     * Init checks whether this trigger is visible anywhere on the page and, if it is, uses it as
     * the selected-sprint element; otherwise it falls back to SINGLE_SPRINT_SELECTOR. Both are
     * searched only inside reportSelector.
     */
    private static final By SPRINTS_TRIGGER = By.id("ghx-items-trigger");
    private static final By SINGLE_SPRINT_SELECTOR = By.className("ghx-selector-single");

    @ElementBy (id = "ghx-chart-selector")
    private PageElement reportSelector;

    @ElementBy(id = "sprint-actions-trigger")
    private PageElement sprintActionsTrigger;

    @ElementBy(cssSelector = "#ghx-sprint-report-meta .ghx-sprint-goal")
    private PageElement sprintGoal;

    /**
     * Defaults to true. When false, waitUntil skips waiting for the sprint actions trigger, so the
     * view can bind on a page where that trigger never becomes visible.
     */
    boolean closedSprint = true;

    public SprintReportView()
    {

    }

    public SprintReportView(boolean closedSprint)
    {
        this.closedSprint = closedSprint;
    }

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-chart-selector")).timed().isVisible());

        if (closedSprint)
        {
            Poller.waitUntilTrue(elementFinder.find(By.id("sprint-actions-trigger")).timed().isVisible());
        }
    }

    /**
     * Set by init and read by selectSprint, getSelectedSprintId and getSelectedSprintName, so
     * those methods see whichever selector element init chose.
     */
    private PageElement selectedSprint = null;

    @Init
    private void init()
    {
        if (driver.elementIsVisible(SPRINTS_TRIGGER))
        {
            selectedSprint = reportSelector.find(SPRINTS_TRIGGER);
        }
        else
        {
            selectedSprint = reportSelector.find(SINGLE_SPRINT_SELECTOR);
        }
    }

    public boolean isActionsDropdownTriggerPresent()
    {
        // Checks presence only, not visibility, so it returns true even when the trigger is in the
        // DOM but hidden.
        return elementFinder.find(By.id("sprint-actions-trigger")).isPresent();
    }

    public boolean isReportSelectorVisible()
    {
        return reportSelector.isVisible();
    }

    public boolean isChartIntroVisible()
    {
        return elementFinder.find(By.id("ghx-chart-intro")).isVisible();
    }

    public boolean isChartHelpVisible()
    {
        return elementFinder.find(By.id("ghx-chart-help")).isVisible();
    }

    public ActionsDropdown getActionsDropdown()
    {
        // The trigger element is passed to the ActionsDropdown constructor, and the binder injects
        // its PageElementFinder; a new dropdown object is bound on each call.
        return pageBinder.bind(ActionsDropdown.class, elementFinder.find(By.id("sprint-actions-trigger")));
    }

    public ReopenSprintDialog clickReopenSprintButton()
    {
        getActionsDropdown().click(SprintActions.REOPEN);
        return pageBinder.bind(ReopenSprintDialog.class);
    }

    public EditSprintDialog clickEditSprintButton()
    {
        getActionsDropdown().click(SprintActions.EDIT);
        return pageBinder.bind(EditSprintDialog.class);
    }

    public DeleteClosedSprintDialog deleteSprint()
    {
        getActionsDropdown().click(SprintActions.DELETE);
        return pageBinder.bind(DeleteClosedSprintDialog.class);
    }

    /**
     * Each constant holds the DOM id of its menu entry, and ActionsDropdown.getActionElement looks
     * the entry up by that id.
     */
    public enum SprintActions
    {
        REOPEN("sprint-reopen"),
        EDIT("sprint-edit"),
        DELETE("sprint-delete"),
        VIEW_IN_ISSUENAV("sprint-view-in-issuenav");

        String id;

        SprintActions(String id)
        {
            this.id = id;
        }

        public String getId()
        {
            return id;
        }
    }

    /**
     * Wraps the sprint actions menu. The menu container is found through the trigger's
     * aria-controls attribute, and every lookup opens the menu first if it is closed.
     */
    public static class ActionsDropdown
    {
        private PageElement trigger;

        @Inject
        private PageElementFinder pageElementFinder;

        public ActionsDropdown(PageElement trigger)
        {
            this.trigger = trigger;
        }

        public Collection<String> getActions()
        {
            open();
            // Opens the menu, then collects the id attribute of every .sprintaction_link element
            // on the whole page into an immutable list, in page order.
            return pageElementFinder.findAll(By.cssSelector(".sprintaction_link")).stream().map(pe -> pe.getAttribute("id")).collect(CollectorsUtil.toImmutableList());
        }

        public void click(SprintActions action)
        {
            // getActionElement opens the menu if needed, and the element is then polled until
            // visible before the click.
            PageElement element = getActionElement(action);
            Poller.waitUntilTrue(element.timed().isVisible());
            element.click();
        }

        public void open()
        {
            // Clicks the trigger only when the menu is closed, so calling open twice does not
            // toggle the menu shut again.
            if (!isOpen())
            {
                trigger.click();
            }
        }

        public void close()
        {
            if (isOpen())
            {
                trigger.click();
            }
        }

        public PageElement getActionElement(SprintActions action)
        {
            open();
            return pageElementFinder.find(By.id(action.getId()));
        }

        public boolean isOpen()
        {
            // Presence is checked before visibility, so a container that is not in the DOM reports
            // false.
            return getActionsContainer().isPresent() && getActionsContainer().isVisible();
        }

        public PageElement getActionsContainer()
        {
            // Reads aria-controls on each call, so the container id follows whatever the trigger
            // currently points at.
            return pageElementFinder.find(By.id(trigger.getAttribute("aria-controls")));
        }
    }

    /**
     * If the selector already shows sprintId, it returns without clicking. Otherwise it opens the
     * picker, types the name followed by Enter, and polls until data-item-id matches; for sprintId
     * 42 it waits for "42".
     */
    public void selectSprint(final Long sprintId, final String sprintName)
    {
        Poller.waitUntilTrue("Sprint selector is visible", selectedSprint.timed().isVisible());
        // If data-item-id is missing or not numeric, Long.valueOf throws NumberFormatException.
        if (Long.valueOf(selectedSprint.getAttribute("data-item-id")).equals(sprintId))
        {
            return;
        }

        selectedSprint.click();
        final PageElement textInput = reportSelector.find(By.id("ghx-chart-picker-field"));
        Poller.waitUntilTrue("Sprint selector text field is visible", textInput.timed().isVisible());
        textInput.type(sprintName).type(Keys.ENTER);
        Poller.waitUntilEquals(String.valueOf(sprintId), selectedSprint.timed().getAttribute("data-item-id"));
    }

    public long getSelectedSprintId()
    {
        String sprintId;

        // When selectedSprint is unset, the id is read straight from the ghx-items-trigger element
        // inside the report selector.
        if (null == selectedSprint)
        {
            sprintId = reportSelector.find(By.id("ghx-items-trigger")).getAttribute("data-item-id");
        }
        else
        {
            sprintId = selectedSprint.getAttribute("data-item-id");
        }

        // Long.parseLong throws NumberFormatException if the attribute is absent or not numeric.
        return Long.parseLong(sprintId);
    }

    public TimedCondition isSprintGoalPresent()
    {
        return sprintGoal.timed().isPresent();
    }

    public TimedCondition isSprintGoalVisible()
    {
        return sprintGoal.timed().isVisible();
    }

    public TimedQuery<String> getSprintGoal()
    {
        return sprintGoal.timed().getText();
    }

    /**
     * Returns a timed query, so the text is re-read on each poll and follows later sprint changes.
     */
    public TimedQuery<String> getSelectedSprintName()
    {
        return selectedSprint.timed().getText();
    }
}
