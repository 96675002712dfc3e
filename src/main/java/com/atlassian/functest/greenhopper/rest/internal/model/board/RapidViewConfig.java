package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.StatisticsField;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.QuickFilterConfig;

import java.util.List;

/**
 * The current board's settings in the board config: the board itself plus its swimlane strategy,
 * quick filters and estimation statistic.
 */
public class RapidViewConfig extends RapidView {
    public String swimlaneStrategy;
    /**
     * Quick filters in the same shape as the quick filter configuration.
     */
    public List<QuickFilterConfig.QuickFilter> quickFilters;
    /**
     * Fields declared in RapidView are read as well.
     */
    public StatisticsField estimationStatistic;
}
