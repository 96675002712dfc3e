package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;

import java.io.IOException;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Work mode: the pool with its swimlanes, columns and cards, dragging a card to another column,
 * the quick and sprint filters, the sprint selector and meta panel.
 */
public class WorkModeJobTest
{
    private WorkMode work;

    @Before
    public void openWorkMode() throws IOException
    {
        TestHost.host().restore();
        work = TestHost.jira().getPageBinder().navigateToAndBind(RapidBoardPage.class, 1L).getWorkMode();
    }

    @Test
    public void cardsMoveBetweenColumnsOfTheirSwimlane()
    {
        Pool pool = work.getPool();
        assertEquals(asList("Sign-in", "Issues without epics"), pool.getSwimlanes().stream().map(Swimlane::getTitle).collect(Collectors.toList()));
        assertEquals(3, pool.getColumnCount());
        Swimlane noEpic = pool.getSwimlanes().get(1);
        WorkIssue card = pool.getIssueByKey("SCRUM-4");
        assertEquals("Show the last sign-in", card.getSummary());
        assertTrue(noEpic.getIssueColumn("1").containsIssue(card));

        assertFalse(pool.getLastColumn().hasIssues());
        assertEquals(1, pool.getColumnWithPredicates(new PoolSearchTools.ColumnWithIssuePredicate(10003), new PoolSearchTools.OneNonParentNonSubTaskIssuePredicate()).getIssues().size());

        IssueColumn inProgress = noEpic.getIssueColumn("2");
        inProgress.dragAndDropIssueInto(card);
        assertTrue(inProgress.containsIssue(10003));
        assertFalse(noEpic.getIssueColumn("1").hasIssues());

        pool.getIssueByKey("SCRUM-3").select();
        work.getPool().getIssueByKey("SCRUM-4").shiftSelect();
        assertEquals(2, work.getPool().getSelectedIssues().size());
        assertTrue(noEpic.toggleCollapsed());
        assertFalse(noEpic.toggleCollapsed());
    }

    @Test
    public void filtersTakeCardsOutOfThePool()
    {
        WorkControls controls = work.getWorkControls();
        assertEquals(asList("Only My Issues", "Recently Updated"), controls.getQuickFilters().stream().map(QuickFilter::getName).collect(Collectors.toList()));
        assertThrows(IllegalArgumentException.class, () -> controls.getQuickFilterByName("Nobody's issues"));
        assertTrue(controls.getQuickFilterByName("Only My Issues").toggle());
        Pool pool = work.getPool().waitUntilRerendered();
        assertNull(pool.getIssueByKey("SCRUM-4"));
        assertEquals(1, pool.getTotalIssueCount());

        NoActiveSprintsMessage message = controls.getSprintFilterByName("SCRUM Sprint 2").toggle(NoActiveSprintsMessage.class);
        assertEquals(NoActiveSprintsMessage.ISSUES_FILTERED, message.getHeadingContent());
        message.triggerClickOnActionLink();
        assertEquals(2, pool.waitUntilRerendered().getTotalIssueCount());
        assertFalse(controls.getQuickFilterByName("Only My Issues").isSelected());
    }

    @Test
    public void kanbanBoardShowsItsCardsWithoutSprints()
    {
        WorkMode kanban = TestHost.jira().getPageBinder().navigateToAndBind(RapidBoardPage.class, 2L).getWorkMode();
        assertTrue(kanban.getWorkControls().getSprintFilters().isEmpty());
        assertEquals(2, kanban.getPool().getTotalIssueCount());
        assertEquals("Build the shelf", kanban.getPool().getSwimlanes().get(0).getIssueColumn("5").getIssues().get(0).getSummary());
    }

    @Test
    public void completingTheSprintLeavesNoActiveSprint()
    {
        SprintSelector selector = TestHost.jira().getPageBinder().bind(SprintSelector.class);
        assertEquals("SCRUM Sprint 2", selector.getSelectedSprintText());
        assertEquals(asList("SCRUM Sprint 2"), selector.getSprintOptions());
        assertTrue(TestHost.jira().getPageBinder().bind(SprintMetaPanel.class, 2L).isCompleteButtonEnabled());

        work.completeSprint(2);
        work = TestHost.jira().getPageBinder().bind(RapidBoardPage.class).getWorkMode();
        assertEquals("No active sprint", TestHost.jira().getPageBinder().bind(NoActiveSprintsMessage.class).getHeadingContent());
        assertEquals(0, work.getPool().getTotalIssueCount());
    }
}
