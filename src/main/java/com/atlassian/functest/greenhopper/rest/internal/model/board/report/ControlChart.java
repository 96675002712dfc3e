package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

/**
 * Holds control chart data: a list of issue entries, the columns, a current time, and the
 * work-rate periods that other chart models in this package also use.
 */
public class ControlChart extends AbstractModel
{

    public static class Entry extends AbstractModel
    {
        /**
         * Each entry has two separate Long lists, and nothing here ties their lengths to each
         * other or to columns, so readers must check sizes before indexing.
         */
        public List<Long> durations;
        public List<Long> leaveTimes;
        public String key;
        public String summary;
        public Long swimlaneId;
    }

    public static class ColumnInfo extends AbstractModel
    {
        public Long id;
        public String name;
    }

    public List<Entry> issues;

    public List<ColumnInfo> columns;

    public Long currentTime;

    public WorkRateData workRateData;
}
