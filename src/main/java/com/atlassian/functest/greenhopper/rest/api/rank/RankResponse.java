/*
 * Response model for sprint rank requests: one entry per issue with its key, id, a changed flag
 * and any error strings.
 */
package com.atlassian.functest.greenhopper.rest.api.rank;

import java.util.List;

public class RankResponse
{
    public List<RankableChange> rankableChanges;

    public static class RankableChange
    {
        public String issueKey;
        public Long issueId;
        public boolean wasChanged;
        public List<String> errors;
    }
}
