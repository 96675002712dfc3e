/*
 * Holds version progress chart data in plain fields: the VersionModel, change lists grouped by
 * Long key, the current and start times, the project key, the statistic field and the work-rate
 * periods.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.StatisticsField;

import java.util.List;
import java.util.Map;

public class VersionProgressChartModel extends AbstractModel
{

    public VersionModel version;
    public Map<Long, List<BurndownChangeModel>> changes;
    public Long now;
    public String projectKey;
    public Long startTime;
    public StatisticsField statisticField;
    public WorkRateData workRateData;

}
