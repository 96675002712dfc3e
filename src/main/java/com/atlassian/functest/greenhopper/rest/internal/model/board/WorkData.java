/*
 * Holds one board's data as a tree of public-field holders. The top-level WorkData points to one
 * object each for statistics, columns, swimlanes, issues, ordering, sprints and an etag block, and
 * the nested static classes define those objects. None of these types has logic, so every field is
 * read and written directly, and any reference without an initializer may be null. Several nested
 * blocks carry their own rapidViewId in addition to the top-level one.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.Project;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WorkData
{

    public Long rapidViewId;
    public StatisticsConfig statistics;
    public ColumnsData columnsData;
    public SwimlanesData swimlanesData;
    public IssuesData issuesData;
    public OrderData orderData;
    public SprintsData sprintsData;
    public EtagData etagData;

    public static class StatisticsConfig
    {

        public boolean fieldConfigured;
        public String typeId;
        public String id;
        public String name;

    }

    public static class ColumnsData
    {

        public static class ColumnEntry
        {
            public Long id;
            public String name;
            public List<String> statusIds;
            public Double min;
            public Double max;
            public Double statisticsFieldValue;
            public String limitJql;
        }

        public Long rapidViewId;

        /**
         * Starts as an empty ArrayList, so code can iterate it without a null check unless
         * something assigns null over it.
         */
        public List<ColumnEntry> columns = new ArrayList<ColumnEntry>();

    }

    public static class SwimlanesData
    {

        public static class SwimlaneEntry
        {
            /**
             * This id is a primitive long, so an entry built without one holds 0 rather than null,
             * unlike the Long ids elsewhere in this file.
             */
            public long id;
            public String name;
            public String query;
            public String description;
            /**
             * Because this is a Set, a given issue id appears at most once per swimlane; the
             * iteration order depends on the Set implementation supplied.
             */
            public Set<Long> issueIds;
            public boolean maxIssuesExceeded;
            public boolean defaultSwimlane;
        }

        public static class ParentSwimlanesData
        {
            public Set<Long> parentIssueIds;
        }

        public static class CustomSwimlanesData
        {
            /**
             * ActiveFilterData carries only a numeric id, and the same type is used for
             * IssuesData.activeFilters.
             */
            public List<ActiveFilterData> activeFilters;
            public List<SwimlaneEntry> swimlanes;
        }

        public Long rapidViewId;

        public String swimlaneStrategy;

        public ParentSwimlanesData parentSwimlanesData;

        public CustomSwimlanesData customSwimlanesData;
    }

    public static class IssuesData
    {

        public Long rapidViewId;

        public List<ActiveFilterData> activeFilters;

        public List<RapidBoardIssue> issues;

        public List<Project> projects;

        public List<RapidBoardIssue> missingParents;

        public boolean canRelease;
    }

    public static class OrderData
    {

        /**
         * This rapidViewId is primitive, so it reads 0 when never set, whereas ColumnsData,
         * SwimlanesData and IssuesData use a nullable Long.
         */
        public long rapidViewId;

        public List<Long> issueIds;

        public boolean rankable;

        public Long rankCustomFieldId;

        public List<ProjectRank> canRankPerProject;
    }

    public static class SprintsData extends AbstractModel
    {

        public Long rapidViewId;

        public List<SprintModel> sprints;

        public boolean canManageSprints;
    }

    public static class ActiveFilterData extends AbstractModel
    {
        public long id;
    }

    public static class EtagData extends AbstractModel
    {

        public long rapidViewId;

        public int issueCount;

        public long lastUpdated;

        public String quickFilters;

        public String sprints;

        public String etag;

    }

    public static class ProjectRank extends AbstractModel
    {

        public Long projectId;

        public String projectKey;

        public boolean canRank;

    }


}
