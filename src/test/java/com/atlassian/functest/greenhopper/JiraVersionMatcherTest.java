/*
 * Checks the version matcher, whose arguments are the version, a minimum, a maximum and whether
 * the maximum itself is allowed.
 */
package com.atlassian.functest.greenhopper;

import org.junit.Test;

import static com.atlassian.functest.greenhopper.JiraVersionMatcher.isJiraVersionSatisfied;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JiraVersionMatcherTest
{
    @Test
    public void minimumIsInclusive()
    {
        assertTrue(isJiraVersionSatisfied("7.2.0", "7.2", "", false));
        // 7.10.1 passes a 7.2.0 minimum, so the parts are compared as numbers, not as text.
        assertTrue(isJiraVersionSatisfied("7.10.1", "7.2.0", "", false));
        assertFalse(isJiraVersionSatisfied("7.1.9", "7.2.0", "", false));
    }

    @Test
    public void maximumIsInclusiveOnlyWhenAsked()
    {
        assertTrue(isJiraVersionSatisfied("7.2.0", "7.0", "7.2", true));
        // 7.2.0 against a 7.2 maximum shows that a missing last part counts as equal, and only
        // maxVersionInclusive lets that equal version through.
        assertFalse(isJiraVersionSatisfied("7.2.0", "7.0", "7.2", false));
        assertTrue(isJiraVersionSatisfied("7.1.5", "7.0", "7.2", false));
        assertFalse(isJiraVersionSatisfied("7.3", "7.0", "7.2", true));
    }

    @Test
    public void snapshotPartIsSkipped()
    {
        assertTrue(isJiraVersionSatisfied("7.2.0-SNAPSHOT", "7.2.0", "7.2.0", true));
        assertFalse(isJiraVersionSatisfied("7.2.0-SNAPSHOT", "7.2.1", "", true));
    }
}
