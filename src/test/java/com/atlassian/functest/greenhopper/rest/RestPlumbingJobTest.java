package com.atlassian.functest.greenhopper.rest;

import com.atlassian.functest.greenhopper.rest.api.BoardClient;
import com.atlassian.functest.greenhopper.rest.api.PageQueryParams;
import com.atlassian.functest.greenhopper.rest.api.SelfLinkClient;
import com.atlassian.functest.greenhopper.rest.api.bean.BoardJson;
import com.atlassian.functest.greenhopper.rest.api.bean.PageJson;
import com.atlassian.functest.greenhopper.rest.internal.client.RapidViewClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidView;
import com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

/**
 * Job 1: calls as users and anonymously, error answers, self links and pages.
 */
public class RestPlumbingJobTest
{
    private TestKitLocalEnvironmentData environment;

    @Before
    public void restore() throws Exception
    {
        // Restoring gives the fixed boards every test reads: board 1 "SCRUM board" and board 2
        // "KAN board".
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
    }

    @Test
    public void callsAsAUserAsAnotherAndAnonymously()
    {
        RapidViewClient client = new RapidViewClient(environment);
        // assertOk hands back the body of the answer, which is why .name follows it.
        assertThat(ResponseStatusCodeMatcher.assertOk(client.getView(1L)).name, is("SCRUM board"));
        // loginAs and anonymous return clients for other callers. Fred can read board 2, a wrong
        // password answers 401, and an anonymous call to board 2 still gets 200.
        assertThat(client.loginAs("fred").getView(2L).body.name, is("KAN board"));
        assertThat(client.loginAs("fred", "wrong").getView(2L).statusCode, is(401));
        assertThat(client.anonymous().getView(2L).statusCode, is(200));
    }

    @Test
    public void aMissingResourceAnswers404WithItsErrors()
    {
        Response<RapidView> missing = new RapidViewClient(environment).getView(99L);
        assertThat(missing.statusCode, is(404));
        // The error list of the 404 names the missing id.
        assertThat(missing.errors.errorMessages, hasItem(containsString("99")));
        try
        {
            // assertOk rejects the 404 by throwing an AssertionError whose message carries the
            // status.
            ResponseStatusCodeMatcher.assertOk(missing);
            fail("a 404 is not ok");
        }
        catch (AssertionError e)
        {
            assertThat(e.getMessage(), containsString("404"));
        }
    }

    @Test
    public void pagesAndSelfLinks()
    {
        BoardClient boards = new BoardClient(environment);
        // Page 1 holds one board, starting at 0. It is not the last page because board 2 is still
        // to come.
        PageJson<BoardJson> first = boards.getBoards(PageQueryParams.pagination(0, 1)).body;
        assertThat(first.getValues().get(0).getName(), is("SCRUM board"));
        assertThat(first.isLast(), is(false));
        // Starting at 1 skips the first board, which leaves board 2 on the last page.
        PageJson<BoardJson> second = boards.getBoards(PageQueryParams.startAt(1)).body;
        assertThat(second.getValues().get(0).getName(), is("KAN board"));
        assertThat(second.isLast(), is(true));

        // The self link of board 2 works for an anonymous SelfLinkClient and through
        // BoardClient.get alike.
        String self = second.getValues().get(0).getSelf();
        assertThat(new SelfLinkClient(environment).anonymous().getEntityFromSelfLink(self, BoardJson.class).body.getId(), is(2L));
        assertThat(boards.get(self, BoardJson.class).body.getType(), is("kanban"));
    }
}
