/*
 * Drives the rank REST clients against a restored host and checks each move against the issue
 * order in the planning data fetched for board id 1. Before each test the host is restored and the
 * environment, the public RankClient and a RankingDSL bound to the managed rank field are rebuilt,
 * so every test starts from the same issues and ranks. The expected orders below follow each call
 * from the order left by the call before it.
 */
package com.atlassian.functest.greenhopper.dsl;

import com.atlassian.functest.greenhopper.rest.api.RankAfter;
import com.atlassian.functest.greenhopper.rest.api.RankBefore;
import com.atlassian.functest.greenhopper.rest.api.RankClient;
import com.atlassian.functest.greenhopper.rest.api.Rankable;
import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.LexoRankClient;
import com.atlassian.functest.greenhopper.rest.internal.client.PlanningModeClient;
import com.atlassian.functest.greenhopper.rest.internal.client.RapidBoardClient;
import com.atlassian.functest.greenhopper.rest.internal.client.SprintRankClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.IssueTransitionAndRankServiceData.TransitionAndRankRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.board.IssueTransitionAndRankServiceData.TransitionAndRankResult;
import com.atlassian.functest.greenhopper.rest.internal.model.board.PlanningData;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RankModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintRankRequest;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

/**
 * Job 8: issues ranked by key, id and rankable, at random, on the board, into sprints and with a
 * transition; the rank's integrity and balancing.
 */
public class RankingJobTest
{
    private TestKitLocalEnvironmentData environment;
    private RankClient rankClient;
    private RankingDSL dsl;

    @Before
    public void restore() throws Exception
    {
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
        rankClient = new RankClient(environment);
        dsl = new RankingDSL(new ClientUtils(environment).getManagedRankFieldId(), rankClient);
    }

    @Test
    public void ranksIssuesByKeyIdAndRankable()
    {
        // SCRUM-6 and SCRUM-5 move ahead of SCRUM-3 in the order given, and SCRUM-4 stays after
        // SCRUM-3.
        dsl.rank().issues("SCRUM-6", "SCRUM-5").before("SCRUM-3").execute();
        assertThat(order(), contains("SCRUM-6", "SCRUM-5", "SCRUM-3", "SCRUM-4"));
        // 10005 is SCRUM-6, as the reported change shows; placed after 10003, which is SCRUM-4, it
        // goes last: 5, 3, 4, 6.
        assertThat(rankClient.putRankAfter(new RankAfter().issueIds(10005L).rankAfterId(10003L)).body.rankableChanges.get(0).issueKey, is("SCRUM-6"));
        Rankable three = new Rankable().type("issue").id(10002L);
        // Moves SCRUM-3 (id 10002) ahead of SCRUM-5 (id 10004) by typed rankables rather than
        // plain ids, giving 3, 5, 4, 6.
        rankClient.putRankBefore(new RankBefore().rankables(three).rankBeforeRankable(new Rankable().type("issue").id(10004L)));
        assertThat(order(), contains("SCRUM-3", "SCRUM-5", "SCRUM-4", "SCRUM-6"));
        try
        {
            dsl.rank().issues("SCRUM-3").after("NOPE-1").execute();
            fail("NOPE-1 is on no board");
        }
        catch (RuntimeException e)
        {
            // NOPE-1 is unknown, so the DSL call fails with a RuntimeException carrying the 404
            // status.
            assertThat(e.getMessage(), containsString("404"));
        }
    }

    @Test
    public void randomRanksGiveTheExpectedOrder()
    {
        Ranking ranking = new Ranking(dsl, order());
        // A fixed seed makes the twelve random ranks the same sequence on every run, so a failure
        // can be replayed.
        Random random = new Random(7);
        for (int i = 0; i < 12; i++)
        {
            ranking.doRandomRank(random);
        }
        ranking.rankLastBeforeFirst().rankFirstAfterLast().rankIssuesBeforeLast(0).rankIssuesAfterLast(1, 2);
        // The order Ranking expects after all the moves must equal the order the server now
        // reports.
        ranking.assertEquals(order());
    }

    @Test
    public void ranksOnTheBoardIntoSprintsAndWithATransition()
    {
        RankModel rank = new RankModel();
        rank.issueKeys = Collections.singletonList("SCRUM-5");
        rank.rankBeforeKey = "SCRUM-3";
        // The internal RankClient, named in full because the public one is imported, moves SCRUM-5
        // before SCRUM-3 from the restored order, giving 5, 3, 4, 6.
        assertThat(new com.atlassian.functest.greenhopper.rest.internal.client.RankClient(environment).rank(rank).statusCode, is(200));
        assertThat(order(), contains("SCRUM-5", "SCRUM-3", "SCRUM-4", "SCRUM-6"));

        SprintRankClient sprintRank = new SprintRankClient(environment);
        SprintRankRequest intoSprint = new SprintRankRequest();
        intoSprint.idOrKeys.add("SCRUM-6");
        intoSprint.sprintId = 2L;
        intoSprint.idOrKeyBefore = "SCRUM-5";
        // SCRUM-6 goes into sprint id 2 ahead of SCRUM-5; the first reported change is issue
        // 10005, which is SCRUM-6.
        assertThat(sprintRank.updateSprintAndRank(intoSprint).body.rankableChanges.get(0).issueId, is(10005L));
        SprintRankRequest toBacklog = new SprintRankRequest();
        toBacklog.idOrKeys.add("SCRUM-3");
        toBacklog.addToBacklog = true;
        assertThat(sprintRank.updateSprintAndRank(toBacklog).statusCode, is(200));
        PlanningData data = new PlanningModeClient(environment).getData(1L).body;
        // The sprint then holds SCRUM-6 and SCRUM-4 (ids 10005, 10003) in that order, and the full
        // order is 6, 5, 3, 4.
        assertThat(data.getSprintByName("SCRUM Sprint 2").issuesIds, contains(10005L, 10003L));
        assertThat(keys(data), contains("SCRUM-6", "SCRUM-5", "SCRUM-3", "SCRUM-4"));

        TransitionAndRankRequest done = new TransitionAndRankRequest();
        done.rapidViewId = 1L;
        done.issueKeys = Collections.singletonList("SCRUM-4");
        done.targetColumn = 3L;
        done.rankCustomFieldId = 10001L;
        done.rankAfterIssueIdOrKey = "SCRUM-6";
        // Asks the server to return the resulting order, which must be 6, 4, 5, 3 once SCRUM-4
        // moves after SCRUM-6.
        done.calculateNewIssuesOrder = true;
        RapidBoardClient board = new RapidBoardClient(environment);
        TransitionAndRankResult result = board.transitionAndRank(done).body;
        assertThat(result.issuesWereTransitioned, is(true));
        assertThat(result.newIssuesOrder, contains("SCRUM-6", "SCRUM-4", "SCRUM-5", "SCRUM-3"));
        assertThat(new PlanningModeClient(environment).getData(1L).body.getIssueById(10003L).statusName, is("Done"));
        done.targetColumn = 99L;
        // Reusing the request with only the column changed to 99 gets 400.
        assertThat(board.transitionAndRank(done).statusCode, is(400));

        TransitionAndRankRequest started = new TransitionAndRankRequest();
        started.rapidViewId = 2L;
        started.issueKeys = Collections.singletonList("KAN-1");
        started.targetColumn = 5L;
        started.calculateNewIssuesOrder = true;
        // For KAN-1 on board id 2, asking for the new order gets 400 and leaves the status at To
        // Do, while the same move without it succeeds and sets In Progress.
        assertThat(board.transitionAndRank(started).statusCode, is(400));
        assertThat(status("KAN-1"), is("To Do"));
        started.calculateNewIssuesOrder = false;
        assertThat(board.transitionAndRank(started).statusCode, is(200));
        assertThat(status("KAN-1"), is("In Progress"));

        LexoRankClient lexoRank = new LexoRankClient(environment);
        // Every check in the first integrity report must pass after all these moves, and the reply
        // to suspending balancing must report it as suspended.
        assertThat(lexoRank.getIntegrityReport().body.reports.get(0).results.stream().allMatch(check -> check.passed), is(true));
        assertThat(lexoRank.setBalanceSuspended(true).body.lexoRankBalancingServiceStatus.balancingSuspended, is(true));
    }

    private List<String> order()
    {
        return keys(new PlanningModeClient(environment).getData(1L).body);
    }

    private Object status(String key)
    {
        // The status field comes back as a map, and its name entry is the status text, such as To
        // Do.
        return ((Map<?, ?>) new IssueClient(environment).get(key).fields.get("status")).get("name");
    }

    private static List<String> keys(PlanningData data)
    {
        return data.issues.stream().map(issue -> issue.key).collect(Collectors.toList());
    }
}
