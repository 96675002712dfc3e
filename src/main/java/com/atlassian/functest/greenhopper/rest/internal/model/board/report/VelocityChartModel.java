/*
 * Holds velocity data: a list of sprints and a map from Long key to estimated and completed
 * values, where each value has a number and its text form.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VelocityChartModel extends AbstractModel
{
    public static class NumberFieldValue
    {
        public Double value;
        public String text;

    }

    public static class VelocityStat extends AbstractModel
    {
        public NumberFieldValue estimated;
        public NumberFieldValue completed;
    }

    public List<SprintModel> sprints = new LinkedList<SprintModel>();

    /**
     * This map is a HashMap, so its iteration order is unspecified. Both collections here start
     * empty rather than null.
     */
    public Map<Long, VelocityStat> velocityStatEntries = new HashMap<Long, VelocityStat>();

}
