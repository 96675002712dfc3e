package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.internal.model.board.Attachments;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.IssueDetailView;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.SplitIssueRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.UpdateFieldRequest;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.Optional;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertNoContent;
import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BoardIssueJobTest
{
    private TestKitLocalEnvironmentData environment;

    @Before
    public void setUp() throws IOException
    {
        // Restored before each test, because the tests change summaries, flags, epic links and
        // split issues.
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
    }

    @Test
    public void readsDetailsOfIssuesOnTwoBoardsButNotOfAMissingOne()
    {
        DetailsViewClient client = new DetailsViewClient(environment);
        IssueDetailView story = assertOk(client.getIssueDetailsResponse(1L, "SCRUM-3"));
        // The second field is customfield_10006; splitsAnIssue reads the same index for the
        // estimate.
        assertEquals("customfield_10006", story.fields.get(1).id);
        // SCRUM-3 has id 10002, which the inline update below returns too.
        assertEquals(10002L, story.attachments.issueId);
        assertEquals("Order the parts", assertOk(client.getIssueDetailsResponse(2L, "KAN-1")).fields.get(0).value);

        Response<IssueDetailView> missing = client.getIssueDetailsResponse(1L, "SCRUM-99");
        assertEquals(404, missing.statusCode);
        assertEquals(1, missing.errors.errorMessages.size());
    }

    @Test
    public void updatesAFieldInlineAndTellsWhichIssuesMatchTheBoard()
    {
        DetailsViewClient client = new DetailsViewClient(environment);
        UpdateFieldRequest update = new UpdateFieldRequest().issueIdOrKey("SCRUM-3").fieldId("summary").newValue("Reset a password by mail");
        assertEquals(Long.valueOf(10002), assertOk(client.putUpdateFieldResponse(update)).issueId);
        assertEquals("Reset a password by mail", new IssueClient(environment).get("SCRUM-3").fields.get("summary"));
        // An unknown key answers 404 rather than updating anything.
        assertEquals(404, client.putUpdateFieldResponse(update.issueIdOrKey("SCRUM-99")).statusCode);

        // Each key maps to whether its issue is on board 1: SCRUM-3 is, KAN-1 is not.
        assertEquals(ImmutableMap.of("SCRUM-3", true, "KAN-1", false), assertOk(client.getMatchesBoard(1L, "SCRUM-3", "KAN-1")).matches);
    }

    @Test
    public void readsAttachments()
    {
        Attachments attachments = assertOk(new AttachmentsClient(environment).getAttachments("SCRUM-3"));
        assertEquals(2, attachments.totalCount);
        assertEquals(10100L, attachments.fileAttachments.get(0).id);
        assertTrue(attachments.imageAttachments.get(0).url.endsWith("/screen.png"));
    }

    @Test
    public void flagsAndUnflagsIssues()
    {
        FlagClient client = new FlagClient(environment);
        // flag takes a set of keys, and a set with an unknown key answers 404.
        assertOk(client.flag(ImmutableSet.of("SCRUM-3", "SCRUM-4")));
        assertEquals(404, client.flag(ImmutableSet.of("SCRUM-99")).statusCode);
        assertTrue(assertOk(client.isFlagged("SCRUM-3")));
        assertFalse(assertOk(client.isFlagged("SCRUM-5")));

        // Unflagging SCRUM-3 leaves SCRUM-4 flagged.
        assertOk(client.unflag(ImmutableSet.of("SCRUM-3")));
        assertFalse(assertOk(client.isFlagged("SCRUM-3")));
        assertTrue(assertOk(client.isFlagged("SCRUM-4")));
    }

    @Test
    public void findsEpicsAndMovesIssuesInAndOut()
    {
        EpicClient client = new EpicClient(environment);
        // A null query lists both epics of project SCRUM, while "Rep" matches only SCRUM-7.
        assertEquals(2, assertOk(client.listEpics(null, 10, "SCRUM")).epicLists.get(0).epicNames.size());
        EpicClient.FindEpicNamesResponse found = assertOk(client.listEpics("Rep", 10, "SCRUM"));
        assertEquals(1, found.total);
        assertEquals("SCRUM-7", found.epicLists.get(0).epicNames.get(0).key);

        // Both issues are added to SCRUM-7, then SCRUM-4 is taken out again. customfield_10002
        // holds the epic key, so it stays on SCRUM-6 and is null on SCRUM-4.
        assertNoContent(client.addIssuesToEpic("SCRUM-7", "SCRUM-4", "SCRUM-6"));
        assertNoContent(client.removeIssuesFromEpic("SCRUM-4"));
        IssueClient issues = new IssueClient(environment);
        assertEquals("SCRUM-7", issues.get("SCRUM-6").fields.get("customfield_10002"));
        assertNull(issues.get("SCRUM-4").fields.get("customfield_10002"));
    }

    @Test
    public void splitsAnIssue()
    {
        // The optional field is customfield_10006. The original keeps its summary with value "2";
        // one new issue gets "1" and the last gets no value.
        SplitIssueRequest request = new SplitIssueRequest.Builder(Optional.of("customfield_10006"))
                .withOriginalIssue("Reset a password", "2").withNewIssue("Reset by mail", "1").withNewIssue("Reset by phone").build();
        assertOk(new SplitIssueClient(environment).splitIssue("SCRUM-3", request));
        // The last new issue of the split gets the key SCRUM-9.
        assertEquals("Reset by phone", new IssueClient(environment).get("SCRUM-9").fields.get("summary"));
        // Reading SCRUM-3 again shows the value "2" given to the original in the split.
        assertEquals("2", assertOk(new DetailsViewClient(environment).getIssueDetailsResponse(1L, "SCRUM-3")).fields.get(1).value);
        assertEquals(4, assertOk(new PlanningModeClient(environment).getData(1L)).getSprintByName("SCRUM Sprint 2").issuesIds.size());
    }
}
