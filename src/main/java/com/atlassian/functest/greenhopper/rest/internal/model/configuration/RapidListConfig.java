/*
 * Describes a board's column setup: columns with their mapped statuses and min and max strings,
 * statuses not in any column, the statistics fields with the current one and its validation, and
 * simplified workflow flags. Columns and unmapped statuses both hold Status objects, so one status
 * shape serves both lists.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.StatisticsField;

import java.util.List;

public class RapidListConfig extends AbstractModel
{
    public static class Column extends AbstractModel
    {
        public Long id;
        public String min;
        public String max;
        public String name;
        public List<Status> mappedStatuses;
        public boolean isKanPlanColumn;
    }

    public static class ValidationEntry extends AbstractModel
    {
        public boolean isValid;
        public String validationMessage;
    }

    public static class SimplifiedWorkflow extends AbstractModel
    {
        public boolean sampleDataAvailable;
        public boolean isSimplifiedWorkflowFeatureEnabled;
        public boolean usingSimplifiedWorkflow;
        /**
         * Boxed Booleans here may be null, while the primitive flags above default to false.
         */
        public Boolean isProjectAdminOfSimplifiedWorkflow;
        public Boolean canSimplifyWorkflow;
        public Boolean userCanSimplifyWorkflow;
        public String simplifiedWorkflowProjectName;
        public String simplifiedWorkflowProjectKey;
    }


    public RapidListConfig()
    {
    }

    /**
     * Shallow copy: lists and nested objects are shared references with the source, so changing
     * mappedColumns through one instance shows in the other. Only the eight assigned fields are
     * taken; showDaysInColumn stays false and statisticsFieldValidation stays null here.
     */
    public RapidListConfig(RapidListConfig from)
    {
        rapidViewId = from.rapidViewId;
        canEdit = from.canEdit;
        currentStatisticsField = from.currentStatisticsField;
        mappedColumns = from.mappedColumns;
        statisticsFields = from.statisticsFields;
        unmappedStatuses = from.unmappedStatuses;
        workflow = from.workflow;
        showEpicAsPanel = from.showEpicAsPanel;
    }

    public Long rapidViewId;

    public boolean canEdit;

    public boolean showDaysInColumn;

    public StatisticsField currentStatisticsField;

    public ValidationEntry statisticsFieldValidation;

    public List<Column> mappedColumns;

    public List<StatisticsField> statisticsFields;

    public List<Status> unmappedStatuses;

    public SimplifiedWorkflow workflow;

    public boolean showEpicAsPanel;
}
