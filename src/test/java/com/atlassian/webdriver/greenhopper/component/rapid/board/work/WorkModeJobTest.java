/*
 * Browser tests of work mode on boards made over REST. Before each test, a fresh project and a
 * scrum board are set up with one epic and a started sprint holding two stories. Epic swimlanes
 * are switched on before the page opens. The tests then drag cards between columns, toggle quick
 * and sprint filters, open a kanban board of the same project and complete the sprint. After each
 * step they read the issue status or sprint state back over REST.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.ProjectControl;
import com.atlassian.functest.greenhopper.rest.internal.client.SprintClient;
import com.atlassian.functest.greenhopper.rest.internal.client.WorkClient;
import com.atlassian.functest.greenhopper.rest.internal.client.configuration.RapidViewConfigClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.WorkData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.WorkData.ColumnsData.ColumnEntry;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.jira.rest.api.issue.IssueFields;
import com.atlassian.jira.rest.api.issue.IssueUpdateRequest;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Work mode of a board made over REST: the pool with its swimlanes, columns and cards, dragging a
 * card to another column, the quick and sprint filters, the sprint selector and meta panel; a kanban
 * board made over REST.
 */
public class WorkModeJobTest
{
    private final TestKitLocalEnvironmentData env = new TestKitLocalEnvironmentData();
    private ClientUtils utils;
    private Long project;
    private long board;
    /**
     * mine is the story in the epic assigned to admin; other has no epic and no assignee set.
     */
    private String mine;
    private String other;
    private SprintModel sprint;
    /**
     * Bound after the swimlane strategy is set, so the pool is rendered with epic swimlanes.
     */
    private WorkMode work;

    /** A scrum board with epic swimlanes and a started sprint: one issue of an epic assigned to admin, one without. */
    @Before
    public void openWorkMode() throws IOException
    {
        TestHost.host().restore();
        utils = new ClientUtils(env);
        project = new ProjectControl(env).addProjectAndGetId("Work", "WRK", "admin");
        board = utils.createScrumBoard("Work board", project);
        String epic = utils.createEpic("WRK", "Sign-in", 10004L, "Sign-in").key;
        mine = utils.createIssue("Story", "WRK", "Reset a password").key;
        other = utils.createIssue("Story", "WRK", "Show the last sign-in").key;
        // Only mine goes into the epic, so the board has one epic lane and one lane for issues
        // without an epic.
        utils.addIssueToEpic(mine, 10002L, epic);
        IssueFields assignee = new IssueFields();
        // Sets the assignee by user name through an issue update, so that the "Only My Issues"
        // filter keeps only mine.
        assignee.put("assignee", Collections.singletonMap("name", "admin"));
        new IssueClient(env).update(mine, new IssueUpdateRequest().fields(assignee));
        sprint = utils.createAndStartSprint("Work sprint", board, mine, other);
        // Must come before the page is opened; the page reads the strategy when it renders the
        // pool.
        new RapidViewConfigClient(env).putSwimlaneStrategy(board, "epic");
        work = TestHost.jira().getPageBinder().navigateToAndBind(RapidBoardPage.class, board).getWorkMode();
    }

    @Test
    public void cardsMoveBetweenColumnsOfTheirSwimlane()
    {
        // Board columns in order from the server; the card ids below are matched to these column
        // ids.
        List<ColumnEntry> columns = new WorkClient(env).getWorkData(board).body.columnsData.columns;
        Pool pool = work.getPool();
        // The epic lane comes first and the lane without an epic second, so index 1 below is the
        // lane that holds other.
        assertEquals(asList("Sign-in", "Issues without epics"), pool.getSwimlanes().stream().map(Swimlane::getTitle).collect(Collectors.toList()));
        assertEquals(columns.size(), pool.getColumnCount());
        Swimlane noEpic = pool.getSwimlanes().get(1);
        WorkIssue card = pool.getIssueByKey(other);
        assertEquals("Show the last sign-in", card.getSummary());
        // A new story starts in the first column, and the last column is empty.
        assertTrue(noEpic.getIssueColumn(columns.get(0).id.toString()).containsIssue(card));
        assertFalse(pool.getLastColumn().hasIssues());

        IssueColumn second = noEpic.getIssueColumn(columns.get(1).id.toString());
        // The drag moves the card to the second column of the same lane, which leaves the first
        // column of that lane empty; mine is in the other lane.
        second.dragAndDropIssueInto(card);
        assertTrue(second.containsIssue(card.getId()));
        assertFalse(noEpic.getIssueColumn(columns.get(0).id.toString()).hasIssues());
        // Reads the status id of the issue from REST and requires it among the second column's
        // status ids, so the move was saved.
        assertTrue(columns.get(1).statusIds.contains(((Map<?, ?>) new IssueClient(env).get(other).fields.get("status")).get("id")));

        pool.getIssueByKey(mine).select();
        // Shift-selecting the second card keeps the first selected, giving two selected cards.
        work.getPool().getIssueByKey(other).shiftSelect();
        assertEquals(2, work.getPool().getSelectedIssues().size());
        // toggleCollapsed returns the new collapsed state, so two toggles leave the lane expanded
        // again.
        assertTrue(noEpic.toggleCollapsed());
        assertFalse(noEpic.toggleCollapsed());
    }

    @Test
    public void filtersTakeCardsOutOfThePool()
    {
        WorkControls controls = work.getWorkControls();
        // Quick filter names from the board configuration; the page must list them in the same
        // order.
        List<String> filters = new RapidViewConfigClient(env).getEditModel(board).body.quickFilterConfig.quickFilters.stream().map(filter -> filter.name).collect(Collectors.toList());
        assertEquals(filters, controls.getQuickFilters().stream().map(QuickFilter::getName).collect(Collectors.toList()));
        // An unknown filter name makes the lookup throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> controls.getQuickFilterByName("Nobody's issues"));
        assertTrue(controls.getQuickFilterByName("Only My Issues").toggle());
        // Waits for the pool to re-render before reading it. Only mine is assigned to admin, so
        // other is no longer found and one card remains.
        Pool pool = work.getPool().waitUntilRerendered();
        assertNull(pool.getIssueByKey(other));
        assertEquals(1, pool.getTotalIssueCount());

        // Toggling the sprint filter while the quick filter is on leaves the message that issues
        // are filtered.
        NoActiveSprintsMessage message = controls.getSprintFilterByName("Work sprint").toggle(NoActiveSprintsMessage.class);
        assertEquals(NoActiveSprintsMessage.ISSUES_FILTERED, message.getHeadingContent());
        // The message's action link clears the filters: both cards come back and the quick filter
        // is no longer selected.
        message.triggerClickOnActionLink();
        assertEquals(2, pool.waitUntilRerendered().getTotalIssueCount());
        assertFalse(controls.getQuickFilterByName("Only My Issues").isSelected());
    }

    @Test
    public void kanbanBoardOpensWithItsColumnsAndCardsWithoutSprints()
    {
        // The kanban board is made in the same project, so it shows the same stories.
        long kanban = utils.createKanbanBoard("Work flow", project);
        WorkData data = new WorkClient(env).getWorkData(kanban).body;
        WorkMode flow = TestHost.jira().getPageBinder().navigateToAndBind(RapidBoardPage.class, kanban).getWorkMode();
        // A kanban board has no sprint filters, and every issue of the work data is a card in the
        // pool.
        assertTrue(flow.getWorkControls().getSprintFilters().isEmpty());
        assertEquals(data.columnsData.columns.size(), flow.getPool().getColumnCount());
        assertEquals(data.issuesData.issues.size(), flow.getPool().getTotalIssueCount());

        Pool pool = flow.getPool();
        ColumnEntry second = data.columnsData.columns.get(1);
        // Drags other into the second column of the first lane and waits for the re-render before
        // the checks.
        pool.getSwimlanes().get(0).getIssueColumn(second.id.toString()).dragAndDropIssueInto(pool.getIssueByKey(other));
        pool.waitUntilRerendered();
        // No error flag may be shown after the drop, and REST must report a status of the second
        // column.
        assertTrue(TestHost.jira().getTester().getDriver().findElements(By.cssSelector("#aui-flag-container .aui-message-error")).isEmpty());
        assertTrue(second.statusIds.contains(((Map<?, ?>) new IssueClient(env).get(other).fields.get("status")).get("id")));
    }

    @Test
    public void completingTheSprintLeavesNoActiveSprint()
    {
        // The selector shows the one started sprint, and the meta panel of that sprint allows
        // completing it.
        SprintSelector selector = TestHost.jira().getPageBinder().bind(SprintSelector.class);
        assertEquals("Work sprint", selector.getSelectedSprintText());
        assertEquals(asList("Work sprint"), selector.getSprintOptions());
        assertTrue(TestHost.jira().getPageBinder().bind(SprintMetaPanel.class, sprint.id).isCompleteButtonEnabled());

        work.completeSprint(sprint.id);
        // The server must report the sprint as closed.
        assertEquals(SprintModel.State.CLOSED, new SprintClient(env).getEditSprintModel(sprint.id).body.sprint.state);
        // Reloads the board; without an active sprint the page shows the "No active sprint"
        // message and an empty pool.
        work = TestHost.jira().getPageBinder().navigateToAndBind(RapidBoardPage.class, board).getWorkMode();
        assertEquals("No active sprint", TestHost.jira().getPageBinder().bind(NoActiveSprintsMessage.class).getHeadingContent());
        assertEquals(0, work.getPool().getTotalIssueCount());
    }
}
