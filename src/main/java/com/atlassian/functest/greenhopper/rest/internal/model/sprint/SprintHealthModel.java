/*
 * Health snapshot of one sprint: assignees, status rating, days remaining, progress per column,
 * issue and sprint metrics, highest priority, estimation flags, and a map from status category to
 * status names. Each nested class models one part of the snapshot and is held by one of the outer
 * fields.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.google.common.collect.Lists;

import java.util.List;

public class SprintHealthModel extends AbstractModel {
    public static class AssigneeModel extends AbstractModel {
        public String avatarUrl;
        public String name;
        
        /**
         * The only constructor takes the name first and the avatar URL second, the reverse of the
         * field order.
         */
        public AssigneeModel(String name, String avatarUrl) {
            this.name = name;
            this.avatarUrl = avatarUrl;
        }
        
    }
    /**
     * Each list starts empty and holds names grouped into not started, in progress and done.
     */
    public static class StatusMapModel extends AbstractModel {
        public List<String> notStarted = Lists.newArrayList();
        public List<String> inProgress = Lists.newArrayList();
        public List<String> done = Lists.newArrayList();
    }
    public static class SprintStatusModel extends AbstractModel {
        public String name;
        /**
         * Boxed Integer, so a missing rating is null rather than zero; days and column values
         * follow the same rule.
         */
        public Integer rating;
    }
    public static class SprintTimeRemainingModel extends AbstractModel {
        public Integer days;
    }
    public static class ColumnModel extends AbstractModel {
        public Double value;
        public String name;
    }
    public static class SprintProgressModel extends AbstractModel {
        public List<ColumnModel> columns = Lists.newArrayList();
    }
    public static class SprintIssueMetricModel extends AbstractModel {
        public String key;
        /**
         * Issue metrics hold integer values, while SprintMetricModel holds its value as a string.
         */
        public Integer value;
    }
    public static class SprintMetricModel extends AbstractModel {
        public String key;
        public String value;
    }
    public static class PriorityModel extends AbstractModel {
        public String id;
        public String name;
    }
    
    public List<AssigneeModel> assignees = Lists.newArrayList();
    public SprintStatusModel status;
    public Long id;
    public SprintTimeRemainingModel timeRemaining;
    public SprintProgressModel progress;
    public List<SprintIssueMetricModel> issueMetrics = Lists.newArrayList();
    public List<SprintMetricModel> sprintMetrics = Lists.newArrayList();

    public PriorityModel highestPriority;

    public boolean timeBasedEstimation;
    public boolean timeTrackingEnabled;

    public StatusMapModel statusMap;
    public boolean noEstimateValues;
    public String flaggedField;
    public String name;
}
