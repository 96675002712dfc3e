/*
 * Mutable Jackson bean for the data returned by the sprint start endpoint, as fetched by
 * SprintGreenhopperClient.getStartSprint. Each field has a getter and a setter, so Jackson can
 * fill it through the no-argument constructor. The full constructor lets test code build an
 * expected instance in one call. It defines no equals or hashCode, so instances compare by
 * identity.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class StartSprintJson
{
    /**
     * These primitive ids and counts default to 0, false or 0.0 when the JSON omits them, so a
     * missing value cannot be told apart from a real zero.
     */
    private long rapidViewId;
    private long sprintId;
    private int numIssues;
    private int countNotEstimatedIssues;
    /**
     * The list fields stay null unless the JSON or a constructor supplies them, and nothing checks
     * that a list's size matches its count field, such as countNotEstimatedIssues.
     */
    private List<String> issuesNotEstimated;
    private int noTrackingEstimateIssueCount;
    private List<String> noTrackingEstimateIssues;
    /**
     * A double while the counts are int, so it can hold fractional totals.
     */
    private double totalStatistic;
    private List<String> issuesForSprint;
    private String defaultName;
    /**
     * The dates are kept as the strings received; nothing here parses them against
     * dateTimePickerFormat.
     */
    private String defaultStartDate;
    private String defaultEndDate;
    private String dateTimePickerFormat;
    private boolean hasNoSubtaskDoneStatus;

	/**
	 * Though marked deprecated, this no-argument constructor is what setter-based deserialisation
	 * uses to create the bean, and it leaves every field at its Java default.
	 */
	@Deprecated
    public StartSprintJson()
    {

    }

    /**
     * Stores each argument as given, including the lists without copying, so later changes to a
     * passed list show through the getters.
     */
    public StartSprintJson(final long rapidViewId, final long sprintId, final int numIssues,
            final int countNotEstimatedIssues, final List<String> issuesNotEstimated,
            final int noTrackingEstimateIssueCount, final List<String> noTrackingEstimateIssues,
            final double totalStatistic, final List<String> issuesForSprint, final String defaultName,
            final String defaultStartDate, final String defaultEndDate, final String dateTimePickerFormat,
            final boolean hasNoSubtaskDoneStatus)
    {
        this.rapidViewId = rapidViewId;
        this.sprintId = sprintId;
        this.numIssues = numIssues;
        this.countNotEstimatedIssues = countNotEstimatedIssues;
        this.issuesNotEstimated = issuesNotEstimated;
        this.noTrackingEstimateIssueCount = noTrackingEstimateIssueCount;
        this.noTrackingEstimateIssues = noTrackingEstimateIssues;
        this.totalStatistic = totalStatistic;
        this.issuesForSprint = issuesForSprint;
        this.defaultName = defaultName;
        this.defaultStartDate = defaultStartDate;
        this.defaultEndDate = defaultEndDate;
        this.dateTimePickerFormat = dateTimePickerFormat;
        this.hasNoSubtaskDoneStatus = hasNoSubtaskDoneStatus;
    }

    public long getRapidViewId()
    {
        return rapidViewId;
    }

    public void setRapidViewId(final long rapidViewId)
    {
        this.rapidViewId = rapidViewId;
    }

    public long getSprintId()
    {
        return sprintId;
    }

    public void setSprintId(final long sprintId)
    {
        this.sprintId = sprintId;
    }

    public int getNumIssues()
    {
        return numIssues;
    }

    public void setNumIssues(final int numIssues)
    {
        this.numIssues = numIssues;
    }

    public int getCountNotEstimatedIssues()
    {
        return countNotEstimatedIssues;
    }

    public void setCountNotEstimatedIssues(final int countNotEstimatedIssues)
    {
        this.countNotEstimatedIssues = countNotEstimatedIssues;
    }

    public List<String> getIssuesNotEstimated()
    {
        return issuesNotEstimated;
    }

    public void setIssuesNotEstimated(final List<String> issuesNotEstimated)
    {
        this.issuesNotEstimated = issuesNotEstimated;
    }

    public int getNoTrackingEstimateIssueCount()
    {
        return noTrackingEstimateIssueCount;
    }

    public void setNoTrackingEstimateIssueCount(final int noTrackingEstimateIssueCount)
    {
        this.noTrackingEstimateIssueCount = noTrackingEstimateIssueCount;
    }

    public List<String> getNoTrackingEstimateIssues()
    {
        return noTrackingEstimateIssues;
    }

    public void setNoTrackingEstimateIssues(final List<String> noTrackingEstimateIssues)
    {
        this.noTrackingEstimateIssues = noTrackingEstimateIssues;
    }

    public double getTotalStatistic()
    {
        return totalStatistic;
    }

    public void setTotalStatistic(final double totalStatistic)
    {
        this.totalStatistic = totalStatistic;
    }

    public List<String> getIssuesForSprint()
    {
        return issuesForSprint;
    }

    public void setIssuesForSprint(final List<String> issuesForSprint)
    {
        this.issuesForSprint = issuesForSprint;
    }

    public String getDefaultName()
    {
        return defaultName;
    }

    public void setDefaultName(final String defaultName)
    {
        this.defaultName = defaultName;
    }

    public String getDefaultStartDate()
    {
        return defaultStartDate;
    }

    public void setDefaultStartDate(final String defaultStartDate)
    {
        this.defaultStartDate = defaultStartDate;
    }

    public String getDefaultEndDate()
    {
        return defaultEndDate;
    }

    public void setDefaultEndDate(final String defaultEndDate)
    {
        this.defaultEndDate = defaultEndDate;
    }

    public String getDateTimePickerFormat()
    {
        return dateTimePickerFormat;
    }

    public void setDateTimePickerFormat(final String dateTimePickerFormat)
    {
        this.dateTimePickerFormat = dateTimePickerFormat;
    }

    /**
     * The getter puts "is" in front of the field name, so bean introspection and Jackson see the
     * property as hasNoSubtaskDoneStatus, matching the setter.
     */
    public boolean isHasNoSubtaskDoneStatus()
    {
        return hasNoSubtaskDoneStatus;
    }

    public void setHasNoSubtaskDoneStatus(final boolean hasNoSubtaskDoneStatus)
    {
        this.hasNoSubtaskDoneStatus = hasNoSubtaskDoneStatus;
    }
}
