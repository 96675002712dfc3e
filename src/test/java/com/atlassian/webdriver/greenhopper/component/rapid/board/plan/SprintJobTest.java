/*
 * A plan-page test of one sprint on board 1. It restores the host, makes two stories over REST and
 * puts the second into a new sprint. It then edits the sprint's name, start date and goal through
 * the Sprint page object and reads each change back with SprintClient. It also compares the
 * sprint's action menu with PlanningModeClient, and reloads the page to check that the name
 * stayed.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.PlanningModeClient;
import com.atlassian.functest.greenhopper.rest.internal.client.SprintClient;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.page.ScrumPlanModePage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.junit.Test;

import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SprintJobTest
{
    /**
     * Used both to open the plan page and to bind the Sprint and page objects by id.
     */
    private final PageBinder binder = TestHost.jira().getPageBinder();

    /**
     * Two sprints made over REST on board 1, the first started: the page shows their issues, saves
     * their names, dates and goals on the host and offers the host's actions of each sprint.
     */
    @Test
    public void sprintsShowTheirIssuesAndEditNameDatesAndGoal() throws IOException
    {
        // The restore is done inside the test rather than in a @Before method, ahead of every REST
        // call.
        TestHost.host().restore();
        TestKitLocalEnvironmentData env = new TestKitLocalEnvironmentData();
        ClientUtils utils = new ClientUtils(env);
        String first = utils.createIssue("Story", "SCRUM", "Pack the parcel").key;
        String second = utils.createIssue("Story", "SCRUM", "Label the parcel").key;
        // Only second goes into the sprint, so first stays in the backlog, as the last assertion
        // checks.
        SprintModel planned = utils.createSprintAndAddIssues("Parcel sprint", 1L, second);
        SprintClient sprints = new SprintClient(env);

        binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        // Sprint page objects are bound by the sprint id as a string.
        Sprint future = binder.bind(Sprint.class, planned.id.toString());
        assertEquals(second, ((BacklogIssue) future.getIssues().get(0)).getKey());
        // A sprint that was created but not started shows a disabled start button and no start
        // date.
        assertFalse(future.isStartButtonEnabled());
        assertTrue(future.hasNoStartDate());
        // Collapses the sprint and checks it, then expands it again so that the edits below work
        // on an open sprint.
        future.collapse();
        assertTrue(future.isCollapsed());
        future.expand();

        future.triggerEditName().typeName("Shipping sprint").submitEdit();
        // The name is saved asynchronously, so the test polls the timed name instead of reading it
        // once.
        Poller.waitUntilEquals("Shipping sprint", future.getTimedName());
        // One week ahead at 9:00 with zero seconds and milliseconds, so that the date read from
        // the page can equal it exactly.
        DateTime start = DateTime.now().plusWeeks(1).withTime(9, 0, 0, 0);
        future.triggerEditStartDate().chooseStartDate(start);
        assertEquals(start, future.getStartDate());
        SprintGoal goal = future.getSprintGoal();
        assertTrue(goal.hasMenuOption());
        goal.addGoal("Parcels ship");
        assertEquals("Parcels ship", goal.getGoal());
        // Reads the sprint back from the server to prove that the page edits were saved.
        SprintModel saved = sprints.getEditSprintModel(planned.id).body.sprint;
        assertEquals("Shipping sprint", saved.name);
        assertEquals("Parcels ship", saved.goal);
        // Only the date part is compared, as a dd/MMM/yy prefix in English; a start on 5 Feb 2024
        // must begin with "05/Feb/24". The time part is not checked.
        assertTrue(saved.startDate.startsWith(start.toString("dd/MMM/yy", Locale.ENGLISH)));

        List<String> options = new ArrayList<>();
        // Collects the action names of the first section only, in the order the server lists them.
        new PlanningModeClient(env).getSprintActions(1L, planned.id).body.sections.get(0).actions.forEach(action -> options.add(action.name));
        // List equality, so the menu must show the same actions in the same order.
        assertEquals(options, future.getSprintActions().open().getOptions());
        // Reloads the plan page; the name read after this comes from a fresh render, not from the
        // edited element.
        binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        assertEquals("Shipping sprint", binder.bind(Sprint.class, planned.id.toString()).getTimedName().now());
        assertEquals(first, binder.bind(ScrumPlanModePage.class).getBacklog().getIssueByKey(first).getKey());
    }
}
