/*
 * Tests the board REST clients against the restored host data. Each test first restores the host
 * and then builds clients over a TestKitLocalEnvironmentData. The first test creates scrum and
 * kanban boards, then reads, copies, lists, searches and deletes them. The second creates boards
 * from a JQL filter or for one user and reads the filter back through the config client. The third
 * reads the selector, configuration, tool-section and tab data that the board screens load. Every
 * expected list mixes the restored boards with what the test itself creates, so it holds only if
 * restore() runs before each test.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.internal.client.configuration.RapidViewConfigClient;
import com.atlassian.functest.greenhopper.rest.internal.model.ArrayBean;
import com.atlassian.functest.greenhopper.rest.internal.model.SavedFilter;
import com.atlassian.functest.greenhopper.rest.internal.model.board.BoardConfigTab;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidConfig;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidView;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidViews;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.CreatePresetsRequest;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertThat;

/**
 * Job 2: boards created, read, copied, listed, searched and deleted, and the board screens' data.
 */
public class BoardsJobTest
{
    private TestKitLocalEnvironmentData environment;
    private RapidViewClient rapidViews;

    /**
     * Runs before each test. The ordered name lists asserted below allow for no boards beyond the
     * restored ones and those the running test creates.
     */
    @Before
    public void restore() throws Exception
    {
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
        rapidViews = new RapidViewClient(environment);
    }

    @Test
    public void createsReadsCopiesListsAndDeletesBoards()
    {
        ClientUtils utils = new ClientUtils(environment);
        // 10000 and 10001 are project ids. The project listing by KAN later contains Team B and
        // Scrum Project, both made on 10001, so here 10001 is the KAN project.
        Long scrum = utils.createScrumBoard("Team A", 10000L);
        Long kanban = utils.createKanbanBoard("Team B", 10001L);
        // Going through ClientUtils or RapidViewClient gives the same view. Only the scrum board
        // has sprint support.
        assertThat(utils.getView(scrum).body.sprintSupportEnabled, is(true));
        assertThat(rapidViews.getView(kanban).body.sprintSupportEnabled, is(false));
        // No name is passed here, so Scrum Project is the name the server gives a scrum board made
        // this way on project 10001.
        assertThat(utils.createScrumRapidView(10001L).body.name, is("Scrum Project"));
        assertThat(rapidViews.getCreateModel().body.canSeeSavedFilters, is(true));

        RapidView copy = rapidViews.putCopyView(scrum).body;
        assertThat(copy.name, is("Copy of Team A"));
        // contains checks order as well as content. Boards come back in creation order: the two
        // restored boards, then the four made above, with the copy last.
        assertThat(names(rapidViews.getAllViews().body.views), contains("SCRUM board", "KAN board", "Team A", "Team B", "Scrum Project", "Copy of Team A"));

        ManageRapidViewsClient manage = new ManageRapidViewsClient(environment);
        // The query team matches Team A, Team B and Copy of Team A despite the case difference in
        // the copy's name. The restored SCRUM and KAN boards do not match.
        assertThat(names(manage.getListWithQuery("team").body.rapidViews), contains("Team A", "Team B", "Copy of Team A"));
        // Searching by the project key KAN returns the restored KAN board plus both boards made on
        // project 10001, and none of the SCRUM-project boards.
        assertThat(names(manage.getListByProject("KAN").body.views), contains("KAN board", "Team B", "Scrum Project"));

        assertThat(rapidViews.deleteView(copy.id).statusCode, is(200));
        // After the delete, the same id answers 404. The next line shows the name has also left
        // the manage list.
        assertThat(rapidViews.getView(copy.id).statusCode, is(404));
        assertThat(names(manage.getList().body.rapidViews), not(hasItem("Copy of Team A")));
        assertThat(names(manage.getListAndConfig().body.rapidViews), hasItem("Team B"));
        // The name is empty while the project and the scrum preset are valid, so the 400 comes
        // from the empty name alone.
        assertThat(rapidViews.postCreateViewPresets(new CreatePresetsRequest()
                .name("").projectIds(10000L).preset("scrum")).statusCode, is(400));
    }

    @Test
    public void createsBoardsFromFiltersForOneUser()
    {
        RapidViewConfigClient config = new RapidViewConfigClient(environment);
        // The board's filter is built from this JQL and owned by admin. The edit model returns the
        // query text unchanged.
        Long kanban = rapidViews.createKanbanBoardWithFilter("project = KAN ORDER BY Rank ASC", "admin");
        assertThat(config.getEditModel(kanban).body.filterConfig.query, is("project = KAN ORDER BY Rank ASC"));

        // createBoardOnlyForUser gives the new board a saved filter owned by fred. That filter
        // must still sort by Rank.
        SavedFilter fredsFilter = config.getEditModel(rapidViews.createBoardOnlyForUser("SCRUM", "fred")).body.filterConfig;
        assertThat(fredsFilter.owner.userName, is("fred"));
        assertThat(fredsFilter.isOrderedByRank, is(true));
        assertThat(config.getEditModel(rapidViews.createBoardOnlyForAdmin("KAN")).body.filterConfig.owner.userName, is("admin"));
    }

    @Test
    public void givesTheBoardScreensTheirData()
    {
        RapidBoardClient board = new RapidBoardClient(environment);
        RapidViews selector = board.getSelectorData().body;
        assertThat(names(selector.rapidViews), contains("SCRUM board", "KAN board"));

        // Board 1 is the restored SCRUM board. Its config carries the epic label field, its quick
        // filters in their stored order, and its estimation field.
        RapidConfig config = board.getConfig(1L).body;
        assertThat(config.currentViewConfig.name, is("SCRUM board"));
        assertThat(config.globalConfig.epicConfig.getEpicLabelFieldId(), is(10004L));
        assertThat(config.currentViewConfig.quickFilters.stream().map(filter -> filter.name).collect(Collectors.toList()), contains("Only My Issues", "Recently Updated"));
        assertThat(config.currentViewConfig.estimationStatistic.fieldId, is("customfield_10006"));
        // The swimlane change made through the config client shows up on the very next getConfig,
        // so getConfig reflects the current board state.
        new RapidViewConfigClient(environment).putSwimlaneStrategy(1L, "epic");
        assertThat(board.getConfig(1L).body.currentViewConfig.swimlaneStrategy, is("epic"));
        // An unknown board id answers 404 rather than an empty config.
        assertThat(board.getConfig(99L).statusCode, is(404));

        // The first sub-item of the first section of the work tool menu for board 1 must be
        // configure.
        assertThat(board.getToolSections("work", 1).body.getSections().get(0).getSubItems().get(0).getId(), is("configure"));
        ArrayBean<BoardConfigTab> tabs = board.getConfigTabs(1).body;
        assertThat(tabs.stream().map(BoardConfigTab::getKey).collect(Collectors.toList()), hasItem("columns"));
    }

    /**
     * Keeps the views' order, so contains can check both names and their sequence.
     */
    private static List<String> names(List<RapidView> views)
    {
        return views.stream().map(RapidView::getName).collect(Collectors.toList());
    }
}
