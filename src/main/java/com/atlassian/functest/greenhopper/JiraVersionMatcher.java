/*
 * Decides whether a version string falls within a minimum and an optional maximum. Each version is
 * split into segments, which are compared left to right as integers, so the first unequal pair
 * decides the result. A missing segment in the shorter version counts as "0". A pair in which
 * either side is not numeric is skipped. The maximum is checked only when it is non-empty, and
 * only after the minimum passes.
 */
package com.atlassian.functest.greenhopper;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class JiraVersionMatcher
{
    public static boolean isJiraVersionSatisfied(String jiraVersion, String minJiraVersion, String maxJiraVersion, boolean maxVersionInclusive)
    {
        // Splitting on dots and hyphens turns "7.2.0-SNAPSHOT" into 7, 2, 0 and SNAPSHOT, and the
        // last of these is later ignored as non-numeric.
        String[] jiraVersionSplits = jiraVersion.split("\\.|-");
        String[] minJiraVersionSplits = minJiraVersion.split("\\.|-");
        String[] maxJiraVersionSplits = maxJiraVersion.split("\\.|-");
        // An empty maxVersion means there is no upper bound, even though it has already been split
        // above.
        return isMinJiraVersionSatisfied(jiraVersionSplits, minJiraVersionSplits)
                && (StringUtils.isEmpty(maxJiraVersion) || isMaxVersionSatisfied(jiraVersionSplits, maxJiraVersionSplits, maxVersionInclusive));
    }

    /**
     * Trace for "7.2.1" against minimum "7.2": 7 equals 7, 2 equals 2, then 1 beats the padded 0,
     * so the result is true. If every segment is equal the loop ends and the minimum counts as
     * met, so the minimum is inclusive.
     */
    private static boolean isMinJiraVersionSatisfied(final String[] jiraVersionSplits, final String[] minJiraVersionSplits)
    {
        for (int i = 0; i < minJiraVersionSplits.length || i < jiraVersionSplits.length; i++)
        {
            final String aPart = (i < jiraVersionSplits.length) ? jiraVersionSplits[i] : "0";
            final String bPart = (i < minJiraVersionSplits.length) ? minJiraVersionSplits[i] : "0";
            if (NumberUtils.isNumber(aPart) && NumberUtils.isNumber(bPart))
            {
                if (NumberUtils.toInt(bPart) < NumberUtils.toInt(aPart))
                {
                    return true;
                }
                if (NumberUtils.toInt(bPart) != NumberUtils.toInt(aPart))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This mirrors the minimum check, but the first bigger maximum segment passes. If all segments
     * are equal the caller's flag decides: "7.3" against maximum "7.3.0" pads to equal and returns
     * maxVersionInclusive.
     */
    private static boolean isMaxVersionSatisfied(final String[] jiraVersionSplits, final String[] maxJiraVersionSplits, boolean maxVersionInclusive)
    {
        for (int i = 0; i < maxJiraVersionSplits.length || i < jiraVersionSplits.length; i++)
        {
            final String aPart = (i < jiraVersionSplits.length) ? jiraVersionSplits[i] : "0";
            final String bPart = (i < maxJiraVersionSplits.length) ? maxJiraVersionSplits[i] : "0";
            if (NumberUtils.isNumber(aPart) && NumberUtils.isNumber(bPart))
            {
                if (NumberUtils.toInt(bPart) > NumberUtils.toInt(aPart))
                {
                    return true;
                }
                if (NumberUtils.toInt(bPart) != NumberUtils.toInt(aPart))
                {
                    return false;
                }
            }
        }

        // now they are same, return maxVersionInclusive
        return maxVersionInclusive;
    }
}
