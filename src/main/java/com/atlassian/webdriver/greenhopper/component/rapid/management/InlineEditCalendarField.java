/*
 * Page object for an inline-editable date field, identified by field name inside a container found
 * by a caller-supplied locator. triggerEdit clicks the displayed value, waits for the date-picker
 * activation trace and the trigger, then presses down arrow in the start or end input to open the
 * calendar. chooseDate steps the calendar one month at a time to the target and clicks the day.
 * submitEdit or submitByReturn then commits and waits for the view span to return. Each action
 * returns a freshly bound instance with the same name and locator, and elements are re-found on
 * every access.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.management;

import com.atlassian.jira.pageobjects.util.TraceContext;
import com.atlassian.jira.pageobjects.util.Tracer;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.hamcrest.Matchers;
import org.joda.time.DateTime;
import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InlineEditCalendarField extends AbstractGreenHopperPageObject
{
    @Inject
    private TraceContext traceContext;
    private Logger log = LoggerFactory.getLogger(this.getClass());

    private String fieldName;
    private By containerLocator;
    @FindBy (id = "ghx-datepicker-startDate")
    private WebElement startDateInput;

    @FindBy (id = "ghx-datepicker-endDate")
    private WebElement endDateInput;

    public InlineEditCalendarField(String fieldName, By containerLocator)
    {
        this.fieldName = fieldName;
        this.containerLocator = containerLocator;
    }

    public InlineEditCalendarField triggerEdit()
    {
        // Taken before the click, so the activation trace raised by that click is the one waited
        // for.
        Tracer checkpoint = traceContext.checkpoint();

        getViewElement().click();
        traceContext.waitFor(checkpoint, "gh.inlineEdit.datePicker.activate");
        Poller.waitUntilTrue(getCalendarTriggerElement().timed().isVisible());

        // Only startDate selects the start input; any other field name is sent to the end date
        // input.
        if (fieldName.equals("startDate"))
            startDateInput.sendKeys(Keys.ARROW_DOWN);
        else
            endDateInput.sendKeys(Keys.ARROW_DOWN);

        Poller.waitUntilTrue(getCalendar().timed().isVisible());

        // Returns a newly bound instance built from the same field name and locator; callers
        // continue with the returned object.
        return pageBinder.bind(InlineEditCalendarField.class, fieldName, containerLocator);
    }

    public InlineEditCalendarField chooseDate(DateTime dateToSet)
    {
        setCalendarToCorrectMonth(dateToSet);
        // Day cells are found by class day-N, so the 7th of the month clicks the first element
        // with class day-7 in the active calendar.
        getCalendar().find(By.className(String.format("day-%s", dateToSet.getDayOfMonth()))).click();
        return pageBinder.bind(InlineEditCalendarField.class, fieldName, containerLocator);
    }

    private void setCalendarToCorrectMonth(DateTime dateToSet)
    {
        // Get the date the calendar is currently set to
        DateTime parsedDate = getCurrentCalendarDate();

        // Check if it is set correctly by default
        if (displayingCorrectMonth(dateToSet, parsedDate))
        {
            return;
        }

        // Caps navigation at 20 clicks, so a target exactly 20 months away still succeeds, while
        // one 21 or more months away ends in the assertion failure below.
        int maxSteps = 20;
        int currentSteps = 0;

        // Check if we need to step forward in time to the picked date, or steps backwards
        if (dateToSet.isAfter(parsedDate))
        {
            while (!displayingCorrectMonth(dateToSet, parsedDate) && currentSteps < maxSteps)
            {
                moveForwardOneMonth();
                currentSteps += 1;
                // Re-reads the displayed date after every click so the loop condition sees the
                // calendar's new month.
                parsedDate = getCurrentCalendarDate();
            }
        }
        else
        {
            while (!displayingCorrectMonth(dateToSet, parsedDate) && currentSteps < maxSteps)
            {
                moveBackOneMonth();
                currentSteps += 1;
                parsedDate = getCurrentCalendarDate();
            }
        }

        if (!displayingCorrectMonth(dateToSet, parsedDate))
        {
            Assert.fail("Unable to set correct month in calendar, too far ahead or in the past");
        }
    }

    private DateTime getCurrentCalendarDate()
    {
        // Reads the calendar's current date through script as epoch milliseconds; the cast relies
        // on the driver returning a whole-number result as Long.
        Long dateValue = (Long) driver.executeScript("return Calendar.current.date.valueOf();");
        return new DateTime(dateValue);
    }

    private void moveBackOneMonth()
    {
        List<PageElement> navElements = getCalendar().findAll(By.className("nav"));
        // The second element with class nav is used as the previous-month control, and the third
        // as next-month below, so both depend on the order of the calendar's nav elements.
        navElements.get(1).click();
    }

    private void moveForwardOneMonth()
    {
        List<PageElement> navElements = getCalendar().findAll(By.className("nav"));
        navElements.get(2).click();
    }

    private boolean displayingCorrectMonth(DateTime dateToSet, DateTime currentDate)
    {
        // Month and year must both match, so the same month in another year does not count as
        // correct.
        return (currentDate.monthOfYear().equals(dateToSet.monthOfYear()) && currentDate.year().equals(dateToSet.year()));
    }

    public InlineEditCalendarField submitEdit()
    {
        // Clicking the container commits the edit, and the wait then requires the view span to be
        // present again.
        getContainer().click();
        Poller.waitUntil(getViewElement().timed().isPresent(), Matchers.equalTo(true));

        return pageBinder.bind(InlineEditCalendarField.class, fieldName, containerLocator);
    }

    public InlineEditCalendarField submitByReturn()
    {
        // The input is found by class js-edit- plus the field name, so endDate gives
        // input.js-edit-endDate.
        PageElement nameInput = getContainer().find(By.cssSelector("input.js-edit-" + fieldName));
        nameInput.type(Keys.RETURN);
        Poller.waitUntil(getViewElement().timed().isPresent(), Matchers.equalTo(true));

        return pageBinder.bind(InlineEditCalendarField.class, fieldName, containerLocator);
    }

    private PageElement getViewElement()
    {
        return getContainer().find(By.cssSelector(String.format("span[data-fieldname=\"%s\"]", fieldName)));
    }

    private PageElement getCalendarTriggerElement()
    {
        return getContainer().find(By.id(String.format("ghx-datepicker-%s_trigger_c", fieldName)));
    }

    private PageElement getContainer()
    {
        return elementFinder.find(containerLocator);
    }

    public PageElement getCalendar()
    {
        return elementFinder.find(By.cssSelector(".calendar.active"));
    }
    public String getCurrentValueString()
    {
        return getViewElement().getText();
    }

    public DateTime getCurrentValue()
    {
        String currentValue = getViewElement().getText();
        try
        {
            // Expects two-digit day, English short month, two-digit year, then 12-hour time with
            // an AM/PM marker. Any other text is logged and yields null instead of throwing.
            Date parsedDate = new SimpleDateFormat("dd/MMM/yy h:mm aa", Locale.ENGLISH).parse(currentValue);
            return new DateTime(parsedDate);
        }
        catch(Exception ex)
        {
            log.error(String.format("Unable to parse date: %s", currentValue));
            return null;
        }
    }
}
