/*
 * Carries the same fields as EpicBurndownChartModel plus an EpicReportModel.EpicModel and a
 * WorkRateData. The two classes share no common supertype, so one cannot be passed where the other
 * is expected.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.StatisticsField;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpicProgressChartModel
{
    public EpicReportModel.EpicModel epic;
    public Map<Long, List<BurndownChangeModel>> changes;
    public Long epicCreationTime;
    public String epicKey;
    public String epicSummary;
    public Long now;
    public StatisticsField statisticField;
    public WorkRateData workRateData;
    public Set<String> estimatableIssueKeys;
}
