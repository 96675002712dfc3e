package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;
import java.util.Map;

/**
 * Issue rows of a sprint, epic or version report, with the estimate sum of each group.
 */
public class ReportContent extends AbstractModel
{
    public static class EstimateSum extends AbstractModel
    {
        /**
         * value is the numeric sum and text the same sum as display text.
         */
        public Double value;
        public String text;
    }

    public List<ReportIssueModel> completedIssues;
    /**
     * Each list except issuesCompletedInAnotherSprint has a matching EstimateSum below.
     */
    public List<ReportIssueModel> issuesNotCompletedInCurrentSprint;
    public List<ReportIssueModel> puntedIssues;
    public List<ReportIssueModel> issuesCompletedInAnotherSprint;

    public EstimateSum completedIssuesEstimateSum;
    public EstimateSum issuesNotCompletedEstimateSum;
    public EstimateSum puntedIssuesEstimateSum;
    public EstimateSum allIssuesEstimateSum;

    /**
     * Keys of the issues added after the sprint started.
     */
    public Map<String, Boolean> issueKeysAddedDuringSprint;
}
