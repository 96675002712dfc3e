/*
 * Request to change a board's estimation and tracking statistics by id strings.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class EstimationConfigRequest extends AbstractModel
{
    /**
     * Constant values a caller can put in trackingStatisticId.
     */
    public static final String TRACKING_STATISTIC_NONE = "none_";
    public static final String REMAINING_ESTIMATE_TRACKING_STATISTIC = "field_timeestimate";

    public Long rapidViewId;
    public String estimateStatisticId;
    public String trackingStatisticId;
}
