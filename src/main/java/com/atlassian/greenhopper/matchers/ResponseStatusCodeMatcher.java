package com.atlassian.greenhopper.matchers;

import com.atlassian.jira.testkit.client.restclient.Response;

import org.hamcrest.Description;
import org.hamcrest.TypeSafeMatcher;

import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Matches a REST response by its status code; the helpers fail a test with the status and errors.
 */
public class ResponseStatusCodeMatcher extends TypeSafeMatcher<Response<?>>
{
    private final int statusCode;

    public ResponseStatusCodeMatcher(final int statusCode)
    {
        this.statusCode = statusCode;
    }

    /**
     * Asserts a 200 and returns the body.
     */
    public static <T> T assertOk(final Response<T> response)
    {
        assertThat(response, new ResponseStatusCodeMatcher(200));
        return response.body;
    }

    public static void assertNoContent(final Response<?> response)
    {
        assertThat(response, new ResponseStatusCodeMatcher(204));
    }

    @Override
    protected boolean matchesSafely(final Response<?> response)
    {
        return response.statusCode == statusCode;
    }

    @Override
    public void describeTo(final Description description)
    {
        description.appendText("a response with status ").appendValue(statusCode);
    }

    @Override
    protected void describeMismatchSafely(final Response<?> response, final Description description)
    {
        description.appendText("status was ").appendValue(response.statusCode)
                .appendText(" with errors ").appendValue(response.entity);
    }
}
