package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.page.ScrumPlanModePage;

import java.io.IOException;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EpicsAndVersionsJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Before
    public void restore() throws IOException
    {
        TestHost.host().restore();
    }

    @Test
    public void epicsTakeDraggedIssuesButNoSubtask()
    {
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        EpicPanel panel = plan.getEpicsPanel();
        assertFalse(panel.isOpen().now());
        panel = panel.toggleEpicColumn();
        assertEquals(asList("SCRUM-1", "SCRUM-7"), panel.getEpics().stream().map(Epic::getKey).collect(Collectors.toList()));
        Epic reports = panel.getEpicByKey("SCRUM-7");
        assertEquals(1, reports.getIssueCount());
        assertTrue(reports.select());
        reports.expand();
        assertFalse(reports.isCollapsed());

        reports.addIssueByDragging(plan.getBacklogColumn(), plan.getIssue("SCRUM-6"));
        assertEquals(2, reports.getIssueCount());
        reports.addIssuesByDragging(plan.getBacklogColumn(), asList(plan.getIssue("SCRUM-4"), plan.getIssue("SCRUM-30")), true);
        assertEquals(2, reports.getIssueCount());

        panel.openCreateEpicDialog().typeEpicLabel(10004L, "Billing").typeEpicSummary("Bill the reports").clickCreateEpic();
        Poller.waitUntilTrue(panel.getEpicList().find(By.cssSelector("[data-epic-key=\"SCRUM-8\"]")).timed().isPresent());
        assertEquals(3, panel.getEpics().size());
    }

    @Test
    public void versionsAreRenamedCreatedAndTakeDraggedIssues()
    {
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        VersionsPanel panel = plan.getVersionsPanel();
        panel.expand();
        assertTrue(panel.isExpanded());
        Version second = panel.getExpandedVersion(10001L);
        assertEquals(0, second.getIssueCount());
        second.setName("Version 1.1");
        assertEquals("Version 1.1", second.getName());
        second.addIssueByDragging(plan.getBacklogColumn(), plan.getIssue("SCRUM-5"));
        assertEquals(1, second.getIssueCount());
        assertEquals("Version 1.1", plan.getIssue("SCRUM-5").getVersionLabel());

        panel.openCreateVersionDialog().typeVersionName("Version 3.0").clickCreateVersion();
        Poller.waitUntilTrue(panel.getVersionList().find(By.cssSelector(".ghx-classification-item:nth-child(3)")).timed().isPresent());
        assertEquals("Version 3.0", panel.getVersions().get(2).getName());
    }
}
