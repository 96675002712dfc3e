/*
 * Drives the add-sprint dialog. Fields scoped to the dialog container are filled through chained
 * setters, and dates go in and come out as English-locale text in a single pattern. createSprint
 * submits the form and then blocks until both the form and the page blanket are hidden. Binding
 * waits for the form to be present and visible, so the setters run only on an open dialog.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.support.ui.Select;

public class CreateSprintDialog extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "ghx-dialog-add-sprint")
    private PageElement container;

    /**
     * Each element declared with within = container is looked up inside the dialog root, so
     * matching ids elsewhere on the page are not picked up.
     */
    @ElementBy(cssSelector = "form", within = "container")
    private PageElement form;

    @ElementBy(id = "ghx-sprint-name", within = "container")
    private PageElement sprintName;
    @ElementBy(id = "sprint-goal", within = "container")
    private PageElement sprintGoal;
    @ElementBy(className = "ghx-add-sprint-button", within = "container")
    private PageElement buttonCreate;

    @ElementBy (id = "ghx-sprint-start-date", within = "container")
    private PageElement startDateInput;

    @ElementBy (id = "ghx-sprint-end-date", within = "container")
    private PageElement endDateInput;

    /**
     * Looked up page-wide, unlike the dialog fields above.
     */
    @ElementBy(className = "aui-blanket")
    private PageElement pageBlur;

    @WaitUntil
    public void waitForDialog()
    {
        Poller.waitUntilTrue(Conditions.and(form.timed().isPresent(), form.timed().isVisible()));
    }

    /**
     * Uses plain Selenium Select on the duration drop-down. selectByValue throws
     * NoSuchElementException when no option has the given value, and this lookup is page-wide and
     * immediate rather than polled.
     */
    public CreateSprintDialog setDuration(String value)
    {
        // use raw selenium to pick the duration option
        new Select(driver.findElement(By.id("ghx-sprint-duration"))).selectByValue(value);

        return this;
    }

    public CreateSprintDialog setName(String name)
    {
        sprintName.clear().type(name);

        return this;
    }

    public CreateSprintDialog setGoal(String goal)
    {
        sprintGoal.clear().type(goal);

        return this;
    }

    public CreateSprintDialog setStartDate(DateTime date)
    {
        // A null date types an empty string, so the field is cleared and Enter is still sent.
        String dateTime = date == null ? "" : dateTimeToString(date);
        // Type the date and confirm it with Enter
        startDateInput.clear();
        startDateInput.type(dateTime);
        startDateInput.type(Keys.ENTER);

        return this;
    }

    public CreateSprintDialog setEndDate(DateTime date)
    {
        String dateTime = date == null ? "" : dateTimeToString(date);

        endDateInput.clear();
        endDateInput.type(dateTime);
        endDateInput.type(Keys.ENTER);

        return this;
    }

    public DateTime getStartDate() throws ParseException
    {
        // NO_PMD We can only be here if container is not null.
        String dateString = container.find(By.id("ghx-sprint-start-date")).getValue();

        // An empty field yields null, which mirrors a null passed to setStartDate.
        return StringUtils.isEmpty(dateString) ? null : stringToDateTime(dateString);
    }

    public DateTime getEndDate() throws ParseException
    {
        // NO_PMD We can only be here if container is not null.
        String dateString = container.find(By.id("ghx-sprint-end-date")).getValue();

        return StringUtils.isEmpty(dateString) ? null : stringToDateTime(dateString);
    }

    private DateTime stringToDateTime(String dateString) throws ParseException
    {
        // Uses the same pattern as dateTimeToString, so a value written by the setters parses
        // back. The pattern has no seconds, so seconds and milliseconds are lost on the round
        // trip, and 14:30 is written as 2:30 PM.
        Date date = new SimpleDateFormat("dd/MMM/yy h:mm aa", Locale.ENGLISH).parse(dateString);

        return new DateTime(date);
    }

    private String dateTimeToString(DateTime dateTime)
    {
        return new SimpleDateFormat("dd/MMM/yy h:mm aa", Locale.ENGLISH).format(dateTime.toDate());
    }

    /**
     * Returns a timed query so callers can poll for the field's value instead of reading it once.
     */
    public TimedQuery<String> getName()
    {
        return sprintName.timed().getValue();
    }

    public TimedQuery<String> getGoal()
    {
        return sprintGoal.timed().getValue();
    }

    public void createSprint()
    {
        buttonCreate.click();

        // wait for the dialog form and then the page blur to disappear
        Poller.waitUntilFalse(form.timed().isVisible());
        // Returns only after the form and then the blanket stop being visible, so the next action
        // does not start while the dialog is still closing.
        Poller.waitUntilFalse(pageBlur.timed().isVisible());
    }
}
