/*
 * Holds epic burndown data: change lists grouped by Long key, the epic's key, summary and creation
 * time, the statistic field in use, and the set of issue keys counted as estimatable.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.StatisticsField;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpicBurndownChartModel
{
    public Map<Long, List<BurndownChangeModel>> changes;
    public Long epicCreationTime;
    public String epicKey;
    public String epicSummary;
    public Long now;
    public StatisticsField statisticField;
    public Set<String> estimatableIssueKeys;
}
