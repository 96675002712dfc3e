/*
 * Defaults and estimate checks shown before starting a sprint; StartSprintRequest.create turns
 * this model into the start request.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips a hasNoSubtaskDoneStatus property, which has no matching field here.
 */
@JsonIgnoreProperties("hasNoSubtaskDoneStatus")
public class StartSprintModel extends AbstractModel {
	public long rapidViewId;
    public long sprintId;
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
	public String goal;
}
