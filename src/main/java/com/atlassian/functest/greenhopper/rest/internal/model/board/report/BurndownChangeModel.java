/*
 * Describes one change record in a burndown: a key, optional sub-objects for a statistic change, a
 * time-tracking change and a column change, and Boolean flags. Every member is a nullable wrapper
 * or reference, so an absent part reads as null rather than false or zero.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import org.joda.time.DateTime;

public class BurndownChangeModel extends AbstractModel
{

    public static class BaseStatisticChange
    {
        public Double oldValue;
        public Double newValue;
    }

    public static class TimeTrackingChange
    {
        public DateTime changeDateObject;
        public Long oldEstimate;
        public Long newEstimate;
        public Long timeSpent;
        public Long changeDate;
    }

    public static class ColumnChange extends AbstractModel
    {

        public Boolean notDone;
        public Boolean done;
        public String newStatus;
    }

    public String key;

    public BaseStatisticChange statC;

    public TimeTrackingChange timeC;

    public Boolean sprint;

    public ColumnChange column;

    public Boolean added;
}
