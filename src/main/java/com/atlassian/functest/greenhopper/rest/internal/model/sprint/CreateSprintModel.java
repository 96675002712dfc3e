/*
 * Defaults and estimate checks returned before creating a sprint: issue counts, keys lacking
 * estimates, the summed statistic, and the default name, dates and date-time format.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class CreateSprintModel extends AbstractModel {
	public long rapidViewId;
	public int numIssues;
	public int countNotEstimatedIssues;
	public List<String> issuesNotEstimated;
	public int noTrackingEstimateIssueCount;
	public List<String> noTrackingEstimateIssues;
	public double totalStatistic;
	public List<String> issuesForSprint;
	public String defaultName;
	public String defaultStartDate;
	public String defaultEndDate;
	public String dateTimePickerFormat;
}
