package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import org.hamcrest.Description;
import org.hamcrest.TypeSafeMatcher;

/**
 * A matcher that checks issues on the backlog by key.
 *
 * @param <T> The type of issue that we're matching.
 */
public class BacklogIssueKeyMatcher <T extends BacklogIssue>
        extends TypeSafeMatcher<T>
{
    private String issueKey;

    public BacklogIssueKeyMatcher(String issueKey)
    {
        this.issueKey = issueKey;
    }

    public boolean matchesSafely(T backlogIssue)
    {
        // Calls getKey on the issue first, so a null expected key simply never matches.
        return backlogIssue.getKey().equals(issueKey);
    }

    public void describeTo(Description description)
    {
        // The text appears in the assertion failure message.
        description.appendText("a BacklogIssue with key " + issueKey);
    }
}
