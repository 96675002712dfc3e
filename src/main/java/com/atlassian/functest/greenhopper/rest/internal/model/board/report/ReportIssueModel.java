/*
 * Holds issue display data for a report: assignee, colour, an estimate statistic and a status,
 * where the status carries its own category. All members are plain fields with no behaviour.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

public class ReportIssueModel
{

    public static class StatusCategoryEntry
    {
        String id;
        String key;
        String colorName;
    }

    public static class StatusEntry
    {
        public String id;
        public String name;
        public String description;
        public String iconUrl;
        public StatusCategoryEntry statusCategory;
    }

    public static class StatFieldValue
    {
        public String text;
        /**
         * This value is a primitive int, so it cannot hold a fractional estimate, and an unset
         * value reads 0.
         */
        public int value;
    }

    public static class EstimateStatistic
    {
        public String statFieldId;
        public StatFieldValue statFieldValue;
    }

    public String assignee;
    public String assigneeName;
    public String color;
    public EstimateStatistic estimateStatistic;
    public StatusEntry status;
}
