/*
 * Plain public-field holder for an issue group's done and not-done counts, estimate sums and
 * percentages; RapidBoardIssue carries one as epicStats.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

public class ClassificationStatistics {

    public double notDoneEstimate;
    public double doneEstimate;
    public double totalEstimate;
    public double percentageCompleted;
    public int estimated;
    public double percentageEstimated;
    public int notEstimated;
    public double percentageUnestimated;
    public int notDone;
    public int done;
    public int totalIssueCount;

}
