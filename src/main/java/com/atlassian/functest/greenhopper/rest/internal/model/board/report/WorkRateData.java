/*
 * Holds a timezone string and a list of periods, each with long start and end bounds and a float
 * rate; ControlChart and several chart models refer to it.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class WorkRateData extends AbstractModel
{

    public static class RateEntry extends AbstractModel
    {
        public long start;
        public long end;
        public float rate;
    }

    public String timezone;
    public List<RateEntry> rates;

}
