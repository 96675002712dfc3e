package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.page.ScrumPlanModePage;

import org.joda.time.DateTime;
import org.junit.Test;

import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SprintJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Test
    public void sprintsShowTheirIssuesAndEditNameDatesAndGoal()
    {
        binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        Sprint active = binder.bind(Sprint.class, "2");
        Sprint future = binder.bind(Sprint.class, "3");
        assertEquals(2, active.issueCount());
        assertEquals("SCRUM-5", ((BacklogIssue) future.getIssues().get(0)).getKey());
        assertFalse(future.isStartButtonEnabled());
        future.collapse();
        assertTrue(future.isCollapsed());
        future.expand();

        future.triggerEditName().typeName("Reports sprint").submitEdit();
        Poller.waitUntilEquals("Reports sprint", future.getTimedName());
        active.triggerEditEndDate().chooseEndDate(new DateTime(2024, 2, 2, 9, 0));
        assertEquals(new DateTime(2024, 2, 2, 9, 0), active.getEndDate());
        assertTrue(future.hasNoStartDate());

        SprintGoal goal = future.getSprintGoal();
        assertFalse(goal.hasGoal());
        assertTrue(goal.hasMenuOption());
        goal.addGoal("Reports ship");
        assertEquals("Reports ship", goal.getGoal());
        active.getSprintGoal().removeGoal();
        assertFalse(active.getSprintGoal().hasGoal());
        assertEquals(asList("Add sprint goal", "Edit sprint", "Delete sprint"), active.getSprintActions().open().getOptions());
    }
}
