package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.greenhopper.page.ReportModePage;

import java.io.IOException;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Reports: the chart selector, each chart view, the chart filters and time frames.
 */
public class ReportsJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Before
    public void restore() throws IOException
    {
        TestHost.host().restore();
    }

    private ReportMode open(long board)
    {
        binder.navigateToAndBind(ReportModePage.class, board);
        return binder.bind(ReportMode.class);
    }

    @Test
    public void controlChartTakesItsOptionsFiltersAndTimeFrame()
    {
        ReportMode reports = open(1);
        assertEquals("Burndown Chart", reports.getSelectedChartName());
        ChartSelector selector = reports.getChartView().getChartSelector();
        assertEquals(new HashSet<>(Charts.chartsAvailableOnScrumBoard()), new HashSet<>(selector.getChartOptions()));
        reports.getChartByName(Charts.CONTROL_CHART).ensureChartLoaded();
        ControlChartView chart = reports.getChart(ControlChartView.class);
        assertEquals("Control Chart", chart.getDisplayedChartTitle());

        assertFalse(chart.isResetToDefaultEnabled());
        chart.selectColumn("Done");
        chart.includeNonWorkingDays();
        assertEquals("In Progress, Done", chart.getSelectedColumns());
        assertTrue(chart.isResetToDefaultEnabled());
        assertThrows(IllegalArgumentException.class, () -> chart.selectColumn("Blocked"));

        TimeFrames timeFrames = chart.getTimeFrames();
        assertEquals("14", timeFrames.getSelectedTimePeriodId());
        timeFrames.openDialog().setSelectedTimePeriodId("7").apply();
        assertEquals("2024-01-22", timeFrames.getFromDate());
        assertEquals("2024-01-29", timeFrames.getToDate());
        assertEquals("Past Week", timeFrames.getTimePeriodName());

        ChartFilters filters = chart.getChartFilters();
        filters.openDialog().apply();
        assertTrue(filters.isDefaultSelection());
        assertFalse(filters.isDialogOpen());
    }

    @Test
    public void kanbanBoardListsOnlyItsReports()
    {
        ReportMode reports = open(2);
        assertEquals("Control Chart", reports.getSelectedChartName());
        ChartSelector selector = reports.getChartView().getChartSelector();
        assertEquals(new HashSet<>(Charts.chartsAvailableOnKanbanBoard()), new HashSet<>(selector.getChartOptions()));
        assertFalse(selector.hasChart(Charts.SPRINT_REPORT.getKey()));
        AllReportsView allReports = selector.openAllReports();
        assertTrue(allReports.hasReportFor(Charts.CUMULATIVE_FLOW_DIAGRAM.getKey()));
        assertFalse(allReports.hasReportFor(Charts.BURNDOWN_CHART.getKey()));
    }

    @Test
    public void sprintReportAndReleaseBurndownShowTheirFigures()
    {
        ReportMode reports = open(1);
        reports.getChartByName(Charts.SPRINT_REPORT);
        SprintReportView activeSprint = reports.getChart(SprintReportView.class, false);
        assertEquals(2, activeSprint.getSelectedSprintId());
        assertTrue(activeSprint.isSprintGoalVisible().now());
        assertFalse(activeSprint.isActionsDropdownTriggerPresent());
        activeSprint.selectSprint(1L, "SCRUM Sprint 1");
        SprintReportView closedSprint = reports.getChart(SprintReportView.class);
        assertEquals(1, closedSprint.getSelectedSprintId());
        assertFalse(closedSprint.isSprintGoalVisible().now());
        assertEquals(4, closedSprint.getActionsDropdown().getActions().size());

        reports.getChartByName(Charts.RELEASE_BURNDOWN);
        ReleaseBurndownView burndown = reports.getChart(ReleaseBurndownView.class);
        assertEquals(Integer.valueOf(25), burndown.getPercentageUnestimated());
        assertEquals(Integer.valueOf(9), burndown.getTotalStoryPoints());
        assertEquals(Integer.valueOf(4), burndown.getNumIssuesInTable());
    }
}
