/*
 * Planning view payload for a board: issues, sprints with their progress, projects, epic and
 * version data, permission flags and the backlog-related columns. Nested classes give the shape of
 * each sprint, remote link, progress indicator, epic block and version block. Two lookup helpers
 * scan the loaded lists linearly and return the first match or null; both need their list to be
 * non-null.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.Project;
import com.atlassian.functest.greenhopper.rest.internal.model.board.report.VelocityChartModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.version.VersionInListModel;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The service's hasBulkChangePermission property is skipped when the JSON is read.
 */
@JsonIgnoreProperties({"hasBulkChangePermission"})
public class PlanningData
{
    public List<RapidBoardIssue> issues;
    public Long rankCustomFieldId;
    public List<SprintPlanEntry> sprints;
    public List<Project> projects;
    public List<SprintModel> markers;
    public boolean canManageSprints;
    public boolean canCreateIssue;
    public EpicData epicData;
    public VersionData versionData;
    public boolean supportsPages;
    public WorkData.ColumnsData.ColumnEntry selectedForDevelopmentColumn;
    public WorkData.ColumnsData.ColumnEntry backlogColumn;

    // daysRemaining is dropped when the JSON is read.
    @JsonIgnoreProperties({ "daysRemaining" })
    public static class SprintPlanEntry
    {
        public Long id;
        public Long sequence;
        // Long ids that can be passed to getIssueById to find the matching entry in issues.
        public List<Long> issuesIds;
        public String name;
        // Dates are kept as raw strings and are not parsed here.
        public String startDate;
        public String endDate;
        public String completeDate;
        public TimeRemaining timeRemaining;
        public List<ProgressIndicator> progressIndicators;
        public String state;
        public List<RemoteSprintLinkEntry> remoteLinks;
    }

    public static class RemoteSprintLinkEntry
    {
        public String title;
        public String url;
    }

    public static class ProgressIndicator
    {
        public String name;
        public String nameKey;
        public VelocityChartModel.NumberFieldValue total;
    }

    public static class TimeRemaining
    {
        public String text;
        public boolean isFuture;
    }

    public static class EpicData
    {
        public List<RapidBoardIssue> epics;
        public boolean canEditEpics;
        public boolean supportsPages;
    }

    // isLinkToDevStatusVersionAvailable is dropped when the JSON is read.
    @JsonIgnoreProperties({ "isLinkToDevStatusVersionAvailable" })
    public static class VersionData
    {
        // Version lists grouped under a Long key per project.
        public Map<Long, List<VersionInListModel>> versionsPerProject;
        public boolean canCreateVersion;
    }

    // Returns the first sprint whose name equals sprintName ignoring case, e.g. "sprint 1" finds
    // "Sprint 1"; returns null if none matches or sprintName is null. Throws NullPointerException
    // if sprints is null or a scanned sprint has a null name.
    public SprintPlanEntry getSprintByName(String sprintName)
    {
        for (SprintPlanEntry sprint : sprints)
        {
            if (sprint.name.equalsIgnoreCase(sprintName)) return sprint;
        }
        return null;
    }

    // Returns the first issue whose id equals issueId by value, or null if none does or issueId is
    // null; a null issues list or a scanned issue with a null id throws NullPointerException.
    public RapidBoardIssue getIssueById(Long issueId)
    {
        for (RapidBoardIssue issue : issues)
        {
            if (issue.id.equals(issueId)) return issue;
        }
        return null;
    }
}
