/*
 * Drives the edit dialog for an active sprint. Name and goal are plain text fields, while each
 * date is set by clicking its calendar trigger and then choosing the date through a freshly bound
 * InlineEditCalendarField. The input getters return lazily located elements for callers to
 * inspect, and saveSprint clicks save and waits for the form to hide. Binding blocks until the
 * form is present and visible.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.management.InlineEditCalendarField;

import org.joda.time.DateTime;
import org.openqa.selenium.By;

/**
 * Modal dialog shown when editing an active sprint
 */
public class EditActiveSprintDialog extends AbstractGreenHopperPageObject
{

    @ElementBy(id = "ghx-dialog-edit-sprint")
    private PageElement container;

    @ElementBy(cssSelector = "form", within = "container")
    private PageElement form;

    @ElementBy(id = "ghx-sprint-name", within = "container")
    private PageElement sprintName;
    @ElementBy(id = "sprint-goal", within = "container")
    private PageElement sprintGoal;
    @ElementBy(className = "ghx-edit-sprint-button", within = "container")
    private PageElement buttonSave;

    @WaitUntil
    public void waitForDialog()
    {
        Poller.waitUntilTrue(Conditions.and(form.timed().isPresent(), form.timed().isVisible()));
    }

    public EditActiveSprintDialog setName(String name)
    {
        sprintName.clear().type(name);

        return this;
    }

    public EditActiveSprintDialog setGoal(String goal)
    {
        sprintGoal.clear().type(goal);

        return this;
    }

    /**
     * Binds a new calendar field object on every call, keyed by the field name and the date input
     * id, so no state carries over between calls.
     */
    private InlineEditCalendarField getStartDateField() {
        return pageBinder.bind(InlineEditCalendarField.class, "sprint-start-date", By.id("ghx-sprint-start-date"));
    }

    private InlineEditCalendarField getEndDateField() {
        return pageBinder.bind(InlineEditCalendarField.class, "sprint-end-date", By.id("ghx-sprint-end-date"));
    }


    /**
     * The trigger is clicked first so the calendar is open before chooseDate runs.
     */
    public EditActiveSprintDialog setStartDate(DateTime date)
    {
        clickTriggerCalendarElement("sprint-start-date");
        getStartDateField().chooseDate(date);

        return this;
    }

    public EditActiveSprintDialog setEndDate(DateTime date)
    {
        clickTriggerCalendarElement("sprint-end-date");
        getEndDateField().chooseDate(date);

        return this;
    }

    /**
     * Searched under the container on each call rather than held in a field.
     */
    public PageElement getStartDateInput() {
        return container.find(By.id("ghx-sprint-start-date"));
    }

    public PageElement getEndDateInput() {
        return container.find(By.id("ghx-sprint-end-date"));
    }

    public PageElement getDurationSelect() {
        return container.find(By.id("ghx-sprint-duration"));
    }

    public PageElement getGoalInput() {
        return sprintGoal;
    }

    public PageElement getNameInput() {
        return sprintName;
    }

    /**
     * Clicks the calendar trigger icon of a date field
     * @param fieldName the name of the date field, either sprint-start-date or sprint-end-date
     */
    private void clickTriggerCalendarElement(String fieldName) {
        // For sprint-start-date this builds the id ghx-sprint-start-date_trigger_c, which is
        // searched for inside the form.
        form.find(By.id(String.format("ghx-%s_trigger_c", fieldName))).click();
    }

    /**
     * Returns a timed query so callers can wait for the name to reach an expected value.
     */
    public TimedQuery<String> getName()
    {
        return sprintName.timed().getValue();
    }

    public TimedQuery<String> getGoal()
    {
        return sprintGoal.timed().getValue();
    }

    public void saveSprint()
    {
        buttonSave.click();

        // Returns as soon as the form is no longer visible.
        Poller.waitUntilFalse(form.timed().isVisible());
    }
}
