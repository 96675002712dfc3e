/*
 * Request and result shapes of a combined transition-and-rank call: the request names a board,
 * issues by key, a target column, a transition id and a rank anchor; the result reports whether
 * issues changed status, the transitions on offer, the new issue order and the updated issues.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import java.util.List;

public class IssueTransitionAndRankServiceData
{
    public static class TransitionAndRankRequest
    {
        public Long rapidViewId;
        public List<String> issueKeys;
        public Long targetColumn;
        public Integer selectedTransitionId;
        public Long rankCustomFieldId;
        public String rankBeforeIssueIdOrKey;
        public String rankAfterIssueIdOrKey;
        public boolean calculateNewIssuesOrder;
    }

    public static class TransitionAndRankResult
    {
        public boolean issuesWereTransitioned;
        public List<TransitionEntry> possibleTransitions;
        public List<String> newIssuesOrder;
        public List<RapidIssueEntry> updatedIssues;
    }

    /**
     * Minimal updated-issue shape holding only its key.
     */
    public static class RapidIssueEntry
    {
        public String key;
    }
}
