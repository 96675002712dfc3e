/*
 * Exercises the board configuration REST client end to end against a freshly restored host. Each
 * test writes board settings one call at a time and checks each response's status or returned
 * body. It then reads the stored result back through the board's edit model, and for board 1 also
 * through the plain view client. The second test checks how the client reports an unknown board,
 * an unknown user and an unusable estimation field.
 */
package com.atlassian.functest.greenhopper.rest.internal.client.configuration;

import com.atlassian.functest.greenhopper.rest.internal.client.RapidViewClient;
import com.atlassian.functest.greenhopper.rest.internal.model.StatisticsField;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidView;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.BoardAdminsModel;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.EstimationConfig;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.sun.jersey.api.client.UniformInterfaceException;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

/**
 * Job 3: a board's settings, written one by one and read back in its edit model.
 */
public class BoardSettingsJobTest
{
    /**
     * Rebuilt before every test so each test starts from the restored host data.
     */
    private RapidViewConfigClient config;

    @Before
    public void restore() throws Exception
    {
        // The host is restored before each test, so settings written by one test never leak into
        // the other.
        TestHost.host().restore();
        config = new RapidViewConfigClient(new TestKitLocalEnvironmentData());
    }

    @Test
    public void changesTheSettingsOfTwoBoards()
    {
        assertThat(config.putBoardName(1L, "Sign-in board").statusCode, is(204));
        // User keys and group keys go in as separate lists; the read-back below expects the users'
        // display names in this same order.
        assertThat(config.putBoardAdmins(1L, Arrays.asList("admin", "fred"), Collections.singletonList("developers")).statusCode, is(204));
        assertThat(config.putShowDaysInColumnConfig(1L, false).statusCode, is(204));
        assertThat(config.putShowEpicAsPanel(1L, true).statusCode, is(204));
        StatisticsField issueCount = new StatisticsField();
        issueCount.id = "issueCount_";
        // The column statistic call returns the resulting configuration rather than a bare status,
        // so the id sent is checked against the display name the host resolves for it.
        assertThat(config.putColumnStatistic(1L, issueCount).currentStatisticsField.name, is("Issue Count"));

        // Arguments are the board, then the estimation type and field, then the tracking type and
        // field. The host answers with the resolved configuration, whose estimation statistic name
        // the next line checks.
        EstimationConfig estimation = config.putEstimationConfig(2L, "field", "customfield_10006", "field", "timeestimate");
        assertThat(estimation.currentEstimationStatistic.name, is("Story Points"));
        assertThat(estimation.currentTrackingStatistic.fieldId, is("timeestimate"));
        assertThat(config.putFilterConfig(2L, 10000L).statusCode, is(204));
        assertThat(config.putSwimlaneStrategy(2L, "assignee").statusCode, is(204));
        assertThat(config.putOldDoneCutoff(2L, "2w").statusCode, is(204));

        // Board 1's edit model must show every setting written above, which also proves the writes
        // were stored and not only accepted.
        RapidViewEditModel one = config.getEditModel(1L).body;
        assertThat(one.name, is("Sign-in board"));
        assertThat(one.boardAdmins.userKeys.stream().map(BoardAdminsModel.BoardAdmin::getDisplayName).collect(Collectors.toList()), contains("Administrator", "Fred Normal"));
        assertThat(one.boardAdmins.groupKeys.get(0).key, is("developers"));
        assertThat(one.rapidListConfig.showDaysInColumn, is(false));
        assertThat(one.rapidListConfig.showEpicAsPanel, is(true));
        assertThat(one.rapidListConfig.currentStatisticsField.id, is("issueCount_"));
        // A second, independent client confirms that the rename and the epic panel flag also reach
        // the board view, not only the edit model.
        RapidView view = new RapidViewClient(new TestKitLocalEnvironmentData()).getView(1L).body;
        assertThat(view.name, is("Sign-in board"));
        assertThat(view.showEpicAsPanel, is(true));

        RapidViewEditModel two = config.getEditModel(2L).body;
        assertThat(two.filterConfig.name, is("Filter for SCRUM board"));
        assertThat(two.swimlanesConfig.swimlaneStrategy, is("assignee"));
        // The estimation statistic id is the type and the field id joined by an underscore, as the
        // earlier put with type "field" and this field shows.
        assertThat(two.estimationStatisticConfig.currentEstimationStatistic.id, is("field_customfield_10006"));
    }

    @Test
    public void refusesAMissingBoardUserOrStatistic()
    {
        Response<Void> missing = config.putBoardName(99L, "Nowhere");
        assertThat(missing.statusCode, is(404));
        assertThat(missing.errors.errorMessages, hasItem("No board with id 99"));
        // The groups are null here, and the unknown user alone is enough for a 404.
        assertThat(config.putBoardAdmins(1L, Collections.singletonList("nobody"), null).statusCode, is(404));
        try
        {
            // Unlike the status-returning puts, this call returns the parsed body, so a refusal
            // surfaces as a thrown exception rather than as a status code.
            config.putEstimationConfig(1L, "field", "summary", "none", "");
            fail("the summary is no statistic");
        }
        catch (UniformInterfaceException e)
        {
            assertThat(e.getResponse().getStatus(), is(400));
        }
    }
}
