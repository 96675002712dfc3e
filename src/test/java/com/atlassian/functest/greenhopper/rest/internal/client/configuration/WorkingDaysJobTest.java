/*
 * Sets a board's working week, time zone and non-working days through the working-days client. It
 * then checks the work rates the host derives for a span of days in that zone. The test restores
 * the host before each case, so the refusal test sees none of the other test's non-working days.
 * Day starts are computed in the same zone the board is set to, so the expected rate boundaries
 * match the host's.
 */
package com.atlassian.functest.greenhopper.rest.internal.client.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.board.report.WorkRateData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays.WeekDaysModel;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;

/**
 * Job 5: a board's working week, non-working days and time zone, and the work rates they give.
 */
public class WorkingDaysJobTest
{
    /**
     * The zone written to board 1 and used to compute every expected day start.
     */
    private static final ZoneId SYDNEY = ZoneId.of("Australia/Sydney");

    private WorkingDaysClient workingDays;

    @Before
    public void restore() throws Exception
    {
        TestHost.host().restore();
        workingDays = new WorkingDaysClient(new TestKitLocalEnvironmentData());
    }

    @Test
    public void ratesFollowTheWorkingDaysInTheBoardsTimeZone()
    {
        WeekDaysModel week = new WeekDaysModel();
        week.rapidViewId = 1L;
        // Monday to Thursday and Saturday are working days; Friday and Sunday stay off.
        week.monday = week.tuesday = week.wednesday = week.thursday = week.saturday = true;
        assertThat(workingDays.putWeekdays(week).body.saturday, is(true));
        assertThat(workingDays.putTimezone(1L, SYDNEY.getId()).statusCode, is(200));
        assertThat(workingDays.postAddNonWorkingDay(1L, "2024-03-06").statusCode, is(200));
        assertThat(workingDays.postAddNonWorkingDay(1L, "2024-03-07").statusCode, is(200));
        // The second day is added and then removed, so only the first stays non-working and the
        // seventh counts as a normal working day.
        assertThat(workingDays.postRemoveNonWorkingDay(1L, "2024-03-07").statusCode, is(200));

        // Rates run from the start of day 4 up to the start of day 11.
        WorkRateData rates = workingDays.getRates(1L, millis(4), millis(11)).body;
        assertThat(rates.timezone, is(SYDNEY.getId()));
        // Each entry starts a run of days with the same rate. Days 4 and 5 share one working
        // entry. Day 6 is the added non-working day, day 7 works again, day 8 is off, day 9 works,
        // and days 10 up to 11 are off, which places the fourth on a Monday.
        assertThat(rates.rates.stream().map(rate -> rate.start + ":" + rate.rate).collect(Collectors.toList()),
                contains(millis(4) + ":1.0", millis(6) + ":0.0", millis(7) + ":1.0", millis(8) + ":0.0", millis(9) + ":1.0", millis(10) + ":0.0"));
        // Board 2 keeps its own settings, so the same span gives a different pattern.
        assertThat(workingDays.getRates(2L, millis(4), millis(11)).body.rates.stream().map(rate -> rate.rate).collect(Collectors.toList()), contains(0f, 1f, 0f));
    }

    @Test
    public void refusesAnUnknownZoneOrDay()
    {
        assertThat(workingDays.putTimezone(1L, "Mars/Olympus").statusCode, is(400));
        assertThat(workingDays.postAddNonWorkingDay(1L, "6 March").statusCode, is(400));
        // After the restore this day isn't listed as non-working, so removing it is refused.
        assertThat(workingDays.postRemoveNonWorkingDay(1L, "2024-03-06").statusCode, is(400));
    }

    /** The start of a day of March 2024 in Sydney. */
    private static long millis(int day)
    {
        // Midnight in Sydney for the given day, as epoch milliseconds.
        return LocalDate.of(2024, 3, day).atStartOfDay(SYDNEY).toInstant().toEpochMilli();
    }
}
