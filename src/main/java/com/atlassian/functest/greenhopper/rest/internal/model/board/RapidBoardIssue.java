/*
 * Board card for one issue as returned by the service: identity, type, priority, assignee and
 * avatar, status, epic details, time in column and three statistic slots. Small nested classes
 * give the shapes of the fallback avatar, status and its category, statistics, column mappings and
 * an issue paired with extra entity data. StatusDetails extends StatusEntry with an issue count
 * and workflow flags, and MappedColumnData lists those per column.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.ClassificationStatistics;
import com.atlassian.functest.greenhopper.rest.internal.model.StatisticFieldValue;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.IssueDetailView;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class RapidBoardIssue extends AbstractModel
{
    public static class AutoUserAvatar
    {
        public String letter;
        public String color;
    }

    /**
     * Two raw long values as sent by the service; no units or conversion are applied here.
     */
    public static class TimeInColumnFieldValue
    {
        public long enteredStatus;
        public long durationPreviously;
    }

    public static class StatusEntry
    {
        public String id;
        public String name;
        public String description;
        public String iconUrl;
        public StatusCategoryEntry statusCategory;
    }

    public static class StatusCategoryEntry
    {
        public String id;
        public String key;
        public String colorName;
    }

    public Long id;
    public Long projectId;
    public String key;
    /**
     * Boxed parent id, so it stays null when the JSON gives no parent.
     */
    public Long parentId;
    public String parentKey;
    public String typeName;
    public String typeId;
    public String summary;
    public String typeUrl;
    public String priorityUrl;
    public String priorityName;
    public boolean done;
    public String assignee;
    public String assigneeName;
    public String avatarUrl;
    public boolean hasCustomUserAvatar;
    public AutoUserAvatar autoUserAvatar;
    public boolean hidden;
    public TimeInColumnFieldValue timeInColumn;
    /**
     * Fix version ids held as a Set, so duplicates in the JSON collapse into one entry.
     */
    public Set<Long> fixVersions;
    public String color;
    public String epic;
    public String epicLabel;
    public String epicColor;
    /**
     * Done and estimate statistics for an epic card, shaped as ClassificationStatistics.
     */
    public ClassificationStatistics epicStats;
    /**
     * Each statistic slot pairs a field id with its value and text through StatisticFieldData.
     */
    public StatisticFieldData columnStatistic;
    public StatisticFieldData estimateStatistic;
    public StatisticFieldData trackingStatistic;
    /**
     * Status appears both as flat id, name and URL fields and as the nested status entry.
     */
    public String statusId;
    public String statusName;
    public String statusUrl;
    public StatusEntry status;
    public List<IssueDetailView.FieldEntry> extraFields;

    public static class StatisticFieldData
    {
        public String statFieldId;
        public StatisticFieldValue statFieldValue;
    }

    public static class WithEntity extends AbstractModel
    {
        public RapidBoardIssue issue;
        /**
         * Extra entity data kept as untyped JSON values under string keys.
         */
        public Map<String, Object> entityData;
    }

    public static class MappedColumnData
    {
        public Long id;
        public String name;
        /**
         * Column limits are kept as strings exactly as received.
         */
        public String min;
        public String max;
        public List<StatusDetails> mappedStatuses;
        public boolean isKanPlanColumn;
    }

    /**
     * Adds an issue count and boxed flags that stay null when the service leaves them out.
     */
    public static class StatusDetails extends StatusEntry
    {
        public Long issueCount;
        public Boolean isPresentInWorkflow;
        public Boolean isResolutionDone;
    }
}
