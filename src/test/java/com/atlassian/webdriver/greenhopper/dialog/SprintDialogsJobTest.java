package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.Sprint;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SprintContainer;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.Charts;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.ReportMode;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.SprintReportView;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.SprintSelector;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;
import com.atlassian.webdriver.greenhopper.page.ReportModePage;
import com.atlassian.webdriver.greenhopper.page.ScrumPlanModePage;

import java.io.IOException;
import java.text.ParseException;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The sprint and release dialogs: create, start, edit, delete, complete and reopen a sprint, edit
 * and delete a closed one, assigned work, release a version.
 */
public class SprintDialogsJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();
    private final PageElementFinder finder = InjectingTestedProducts.asInjectionContext(TestHost.jira()).getInstance(PageElementFinder.class);

    @Before
    public void restore() throws IOException
    {
        TestHost.host().restore();
    }

    private SprintReportView closedSprintReport()
    {
        binder.navigateToAndBind(ReportModePage.class, 1L);
        ReportMode reports = binder.bind(ReportMode.class);
        reports.getChartByName(Charts.SPRINT_REPORT);
        reports.getChart(SprintReportView.class, false).selectSprint(1L, "SCRUM Sprint 1");
        return reports.getChart(SprintReportView.class);
    }

    @Test
    public void completingASprintLetsTheNextStart() throws ParseException
    {
        RapidBoardPage board = binder.navigateToAndBind(RapidBoardPage.class, 1L);
        board.getWorkMode().getCompleteSprintButton().click();
        CompleteSprintDialog complete = binder.bind(CompleteSprintDialog.class);
        assertTrue(complete.isSprintDropdownVisible());
        complete.pickDestinationSprint("SCRUM Sprint 3");
        complete.clickComplete();
        assertEquals(2, binder.bind(SprintReportView.class).getSelectedSprintId());

        board.getScrumPlanMode();
        Sprint next = binder.bind(Sprint.class, "3");
        assertEquals(3, next.issueCount());
        assertTrue(next.isStartButtonEnabled());
        StartSprintDialog start = next.openStartSprintDialog();
        assertTrue(start.getEndDate().isAfter(start.getStartDate()));
        start.setSprintGoal("Reports work");
        start.clickStart();
        WorkMode work = binder.bind(WorkMode.class);
        assertEquals("SCRUM Sprint 3", binder.bind(SprintSelector.class).getSelectedSprintText());
        assertEquals(3, work.getPool().getTotalIssueCount());
    }

    @Test
    public void reopensAClosedSprint()
    {
        ReopenSprintDialog reopen = closedSprintReport().clickReopenSprintButton();
        reopen.assertThatIssuesWillBeMovedBack(1);
        assertEquals(2, reopen.clickReopen().getPool().getTotalIssueCount());
    }

    @Test
    public void editsThenDeletesAClosedSprint()
    {
        EditSprintDialog edit = closedSprintReport().clickEditSprintButton();
        assertEquals("SCRUM Sprint 1", edit.getName().now());
        edit.setName(" ").save(false);
        Poller.waitUntilEquals("You must specify a sprint name", edit.getErrorMessage());
        SprintReportView report = edit.setName("Sign-in sprint").setGoal("Passwords work").save();
        assertEquals("Sign-in sprint", report.getSelectedSprintName().now());
        assertEquals("Passwords work", report.getSprintGoal().now());

        report.deleteSprint().confirm();
        SprintReportView remaining = binder.bind(SprintReportView.class, false);
        assertEquals(2, remaining.getSelectedSprintId());
        assertFalse(remaining.isActionsDropdownTriggerPresent());
    }

    @Test
    public void plansSprintsThroughTheirDialogs() throws ParseException
    {
        binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        finder.find(By.className("js-assigned-work-dialog-trigger")).click();
        AssignedWorkDialog assigned = binder.bind(AssignedWorkDialog.class);
        Poller.waitUntilEquals("4h", assigned.getRemainingTimeEstimateByAssignee("Fred Normal"));
        Poller.waitUntilEquals("1d 4h", assigned.getTotalRemainingTimeEstimate());
        assigned.close();

        finder.find(By.className("js-add-sprint")).click();
        CreateSprintDialog create = binder.bind(CreateSprintDialog.class);
        assertEquals("SCRUM Sprint 4", create.getName().now());
        create.setGoal("Export works").setStartDate(new DateTime(2024, 2, 5, 9, 0)).setDuration("1");
        assertEquals(new DateTime(2024, 2, 12, 9, 0), create.getEndDate());
        create.createSprint();
        SprintContainer created = binder.bind(SprintContainer.class, "4");
        assertEquals("SCRUM Sprint 4", created.getTimedName().now());
        assertEquals(new DateTime(2024, 2, 12, 9, 0), created.getEndDate());

        EditActiveSprintDialog edit = binder.bind(Sprint.class, "2").openEditSprintDialog();
        assertEquals("SCRUM Sprint 2", edit.getName().now());
        edit.setName("Sign-in sprint").setStartDate(new DateTime(2024, 1, 16, 9, 0)).saveSprint();
        SprintContainer active = binder.bind(SprintContainer.class, "2");
        assertEquals("Sign-in sprint", active.getTimedName().now());
        assertEquals(new DateTime(2024, 1, 16, 9, 0), active.getStartDate());

        binder.bind(Sprint.class, "3").getSprintActions().open().deleteSprint().clickConfirm();
        assertFalse(finder.find(By.cssSelector(".js-sprint-container[data-sprint-id=\"3\"]")).isPresent());
        assertNotNull(binder.bind(ScrumPlanModePage.class).getBacklog().getIssueByKey("SCRUM-5"));
    }

    @Test
    public void releasesAVersionOnceItHasAName()
    {
        RapidBoardPage board = binder.navigateToAndBind(RapidBoardPage.class, 1L);
        board.getWorkMode();
        ReleaseIssuesDialog release = board.openReleaseDialog();
        release.clickSubmitButton();
        Poller.waitUntilTrue(finder.find(By.cssSelector("#ghx-dialog-release .error")).timed().isVisible());

        release.typeReleaseName("Version 1.0");
        release.typeReleaseDesc("Sign-in");
        release.openCalendarPopup().selectDate("15");
        assertTrue(finder.find(By.id("ghx-release-date")).getValue().startsWith("15/"));
        release.clickSubmitButton();
        Poller.waitUntilFalse(finder.find(By.id("ghx-dialog-release")).timed().isVisible());
    }
}
