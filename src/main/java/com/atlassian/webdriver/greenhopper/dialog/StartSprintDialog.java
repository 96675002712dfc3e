/*
 * Operates the start sprint dialog: sets the sprint goal, reads the start and end dates shown in
 * its fields, and starts the sprint, waiting for the AUI blanket to close afterwards. Dates are
 * read as field text and parsed into Joda DateTime values.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class StartSprintDialog extends AbstractGreenHopperPageObject
{
    @Inject
    private AUIBlanket auiBlanket;

    @ElementBy(id = "ghx-dialog-start-sprint")
    private PageElement container;

    /**
     * Plain Selenium element, so the goal is set with clear and sendKeys rather than PageElement
     * calls.
     */
    @FindBy(id = "sprint-goal")
    private WebElement sprintGoal;

    @WaitUntil
    public void waitForDialog()
    {
        Poller.waitUntilTrue(Conditions.and(
                container.timed().isPresent(),
                container.timed().isVisible()
        ));
    }

    public void clickStart()
    {
        container.find(By.className("aui-button")).click();
        auiBlanket.waitUntilClosed();
    }

    public void setSprintGoal(String goal)
    {
        sprintGoal.clear();
        sprintGoal.sendKeys(goal);
    }

    public DateTime getStartDate() throws ParseException
    {
        String dateString = container.find(By.id("ghx-sprint-start-date")).getValue();
        // An empty or null field value yields null with no parse attempt; any other text that does
        // not fit the pattern throws ParseException.
        return StringUtils.isEmpty(dateString) ? null : stringToDateTime(dateString);
    }

    public DateTime getEndDate() throws ParseException
    {
        String dateString = container.find(By.id("ghx-sprint-end-date")).getValue();
        return StringUtils.isEmpty(dateString) ? null : stringToDateTime(dateString);
    }

    private DateTime stringToDateTime(String dateString) throws ParseException
    {
        // The pattern expects a two-digit day, an English month abbreviation, a two-digit year and
        // a 12-hour time with an AM or PM marker; the English locale keeps the month and marker
        // names fixed whatever the default locale is, and the result uses the JVM default time
        // zone.
        Date date= new SimpleDateFormat("dd/MMM/yy h:mm aa", Locale.ENGLISH).parse(dateString);
        return new DateTime(date);
    }

    private String dateTimeToString(DateTime dateTime)
    {
        return new SimpleDateFormat("dd/MMM/yy h:mm aa", Locale.ENGLISH).format(dateTime.toDate());
    }
}
