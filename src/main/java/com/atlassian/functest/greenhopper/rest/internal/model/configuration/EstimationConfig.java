/*
 * Describes a board's estimation setup: the current estimation and tracking statistics, the
 * available estimation statistics and time tracking flags.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.StatisticsField;

import java.util.List;

public class EstimationConfig extends AbstractModel
{
    public Long rapidViewId;
    /**
     * The primitive booleans default to false when absent, unlike the nullable rapidViewId.
     */
    public boolean canEdit;

    public StatisticsField currentEstimationStatistic;

    public StatisticsField currentTrackingStatistic;
    public List<StatisticsField> availableEstimationStatistics;

    public boolean isTimeTrackingEnabledInJira;
    public boolean canEnableTimeTracking;

}
