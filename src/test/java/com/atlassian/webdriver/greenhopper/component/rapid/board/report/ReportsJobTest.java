/*
 * Browser tests of report mode: the chart selector on a scrum board and a kanban board, the
 * control chart's columns, time frame and filters, and the figures of the sprint report and
 * release burndown. Expected values are taken from REST clients or from data the test itself
 * makes, so the page is compared with the server. The host is restored before each test. open() is
 * the only way the tests reach report mode.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.CompleteSprintClient;
import com.atlassian.functest.greenhopper.rest.internal.client.ProjectControl;
import com.atlassian.functest.greenhopper.rest.internal.client.SprintQueryClient;
import com.atlassian.functest.greenhopper.rest.internal.client.VersionsClient;
import com.atlassian.functest.greenhopper.rest.internal.client.WorkClient;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.version.VersionModel;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.greenhopper.page.ReportModePage;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Reports: the chart selector, each chart view, the chart filters and time frames.
 */
public class ReportsJobTest
{
    /**
     * Used by open() and shared by all tests.
     */
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Before
    public void restore() throws IOException
    {
        // Restores the host before each test, so the board ids 1 and 2 used below refer to the
        // restored data.
        TestHost.host().restore();
    }

    private final TestKitLocalEnvironmentData env = new TestKitLocalEnvironmentData();

    /**
     * Navigates to report mode of the given board, then binds the ReportMode component of the
     * loaded page.
     */
    private ReportMode open(long board)
    {
        binder.navigateToAndBind(ReportModePage.class, board);
        return binder.bind(ReportMode.class);
    }

    @Test
    public void controlChartTakesItsOptionsFiltersAndTimeFrame()
    {
        ReportMode reports = open(1);
        // Board 1 opens on the burndown chart by default.
        assertEquals("Burndown Chart", reports.getSelectedChartName());
        ChartSelector selector = reports.getChartView().getChartSelector();
        // Compared as sets, so only which charts are offered matters, not their order.
        assertEquals(new HashSet<>(Charts.chartsAvailableOnScrumBoard()), new HashSet<>(selector.getChartOptions()));
        // Waits for the chart to load before binding its view; binding earlier could read an empty
        // chart.
        reports.getChartByName(Charts.CONTROL_CHART).ensureChartLoaded();
        ControlChartView chart = reports.getChart(ControlChartView.class);
        assertEquals("Control Chart", chart.getDisplayedChartTitle());

        // Board column names in board order from the work data; the expected selections are built
        // from slices of this list.
        List<String> columns = new WorkClient(env).getWorkData(1L).body.columnsData.columns.stream().map(column -> column.name).collect(Collectors.toList());
        // By default every column except the first and the last is selected. With four columns A,
        // B, C and D, the expected text is "B, C".
        assertEquals(String.join(", ", columns.subList(1, columns.size() - 1)), chart.getSelectedColumns());
        assertFalse(chart.isResetToDefaultEnabled());
        // Adds the last column, so the expected text becomes all columns but the first, and reset
        // to default becomes enabled.
        chart.selectColumn(columns.get(columns.size() - 1));
        chart.includeNonWorkingDays();
        assertEquals(String.join(", ", columns.subList(1, columns.size())), chart.getSelectedColumns());
        assertTrue(chart.isResetToDefaultEnabled());
        // A column name the board does not have makes selectColumn throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> chart.selectColumn("Blocked"));

        TimeFrames timeFrames = chart.getTimeFrames();
        // The time period id is a string; "14" is the default and "7" is the period named Past
        // Week.
        assertEquals("14", timeFrames.getSelectedTimePeriodId());
        timeFrames.openDialog().setSelectedTimePeriodId("7").apply();
        // Keeps only sprints with a start date; the last of these gives the end of the time frame.
        List<SprintModel> dated = new SprintQueryClient(env).getSprintsForRapidView(1L).body.sprints.stream().filter(sprint -> sprint.startDate != null).collect(Collectors.toList());
        // Takes the date before the first space and parses it as dd/MMM/yy in English. For
        // example, "15/Feb/24 9:00 AM" gives 2024-02-15.
        LocalDate end = LocalDate.parse(dated.get(dated.size() - 1).endDate.split(" ")[0], DateTimeFormatter.ofPattern("dd/MMM/yy", Locale.ENGLISH));
        // The from date is seven days before that end in ISO form, for example 2024-02-08 for an
        // end of 2024-02-15.
        assertEquals(end.minusDays(7).toString(), timeFrames.getFromDate());
        assertEquals(end.toString(), timeFrames.getToDate());
        assertEquals("Past Week", timeFrames.getTimePeriodName());

        ChartFilters filters = chart.getChartFilters();
        // Applying the filter dialog without changes must keep the default selection and close the
        // dialog.
        filters.openDialog().apply();
        assertTrue(filters.isDefaultSelection());
        assertFalse(filters.isDialogOpen());
    }

    @Test
    public void kanbanBoardListsOnlyItsReports()
    {
        // Board 2 opens on the control chart, and its selector lists the kanban set.
        ReportMode reports = open(2);
        assertEquals("Control Chart", reports.getSelectedChartName());
        ChartSelector selector = reports.getChartView().getChartSelector();
        assertEquals(new HashSet<>(Charts.chartsAvailableOnKanbanBoard()), new HashSet<>(selector.getChartOptions()));
        // A kanban board offers no sprint report, and the all-reports view has no burndown chart,
        // while it does list the cumulative flow diagram.
        assertFalse(selector.hasChart(Charts.SPRINT_REPORT.getKey()));
        AllReportsView allReports = selector.openAllReports();
        assertTrue(allReports.hasReportFor(Charts.CUMULATIVE_FLOW_DIAGRAM.getKey()));
        assertFalse(allReports.hasReportFor(Charts.BURNDOWN_CHART.getKey()));
    }

    /**
     * A board made over REST with a closed and an active sprint and a version of three issues: 5 points
     * done, 3 points open and one unestimated.
     */
    @Test
    public void sprintReportAndReleaseBurndownShowTheirFigures()
    {
        ClientUtils utils = new ClientUtils(env);
        // A new project and board keep these figures apart from the restored data on boards 1 and
        // 2.
        Long project = new ProjectControl(env).addProjectAndGetId("Report", "REP", "admin");
        long board = utils.createScrumBoard("Report board", project);
        VersionModel version = new VersionModel();
        version.projectId = project;
        version.name = "Report 1.0";
        long versionId = new VersionsClient(env).postVersion(version).body.id;
        // Two stories get 5 and 3 points in the same custom field; the third story gets no
        // estimate.
        String done = utils.createStoryWithPoints("REP", "Count the sales", "5", "customfield_10006").key;
        String open = utils.createStoryWithPoints("REP", "Chart the sales", "3", "customfield_10006").key;
        String loose = utils.createIssue("Story", "REP", "Print the sales").key;
        // All three issues go into the version, so the release burndown counts three issues.
        asList(done, open, loose).forEach(key -> utils.addIssueToVersion(key, versionId));
        // The old sprint holds only the 5-point story; the story is transitioned before the sprint
        // is completed.
        SprintModel old = utils.createAndStartSprint("Old sprint", board, done);
        utils.transitionIssue(done, "31");
        new CompleteSprintClient(env).postCompleteSprint(old.id, board);
        // The active sprint has a goal and fixed dates and holds the 3-point story; the
        // unestimated issue stays outside every sprint.
        SprintModel current = utils.createAndStartSprint("Sales sprint", "01/Feb/24 9:00 AM", "15/Feb/24 9:00 AM", board, "Sales charted", open);

        ReportMode reports = open(board);
        // The returned chart is not used; the call switches the view to the sprint report.
        reports.getChartByName(Charts.SPRINT_REPORT);
        SprintReportView activeSprint = reports.getChart(SprintReportView.class, false);
        // The sprint report opens on the active sprint, which shows its goal and no actions menu.
        assertEquals(current.id.longValue(), activeSprint.getSelectedSprintId());
        assertTrue(activeSprint.isSprintGoalVisible().now());
        assertFalse(activeSprint.isActionsDropdownTriggerPresent());
        // Switches to the closed sprint. It has no goal, and its actions dropdown offers four
        // actions.
        activeSprint.selectSprint(old.id, old.name);
        SprintReportView closedSprint = reports.getChart(SprintReportView.class);
        assertEquals(old.id.longValue(), closedSprint.getSelectedSprintId());
        assertFalse(closedSprint.isSprintGoalVisible().now());
        assertEquals(4, closedSprint.getActionsDropdown().getActions().size());

        reports.getChartByName(Charts.RELEASE_BURNDOWN);
        ReleaseBurndownView burndown = reports.getChart(ReleaseBurndownView.class);
        // One of the three issues has no estimate: 1 of 3 is shown as 33 percent.
        assertEquals(Integer.valueOf(33), burndown.getPercentageUnestimated());
        // Completed points are the 5 of the done story; the total is 5 + 3 = 8.
        assertEquals(Integer.valueOf(5), burndown.getCompletedStoryPoints());
        assertEquals(Integer.valueOf(8), burndown.getTotalStoryPoints());
        assertEquals(Integer.valueOf(3), burndown.getNumIssuesInTable());
    }
}
