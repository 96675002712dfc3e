/*
 * Holds scope-change burndown data: change lists grouped by Long key, the start, end, complete and
 * current times, and maps from issue key to parent key and to summary. The nested
 * BurndownOpenCloseChange records an open or close operation with a user and a date, and orders
 * itself by that date. The TreeMap field has the same shape as openCloseChanges but is excluded
 * from Jackson binding, and its keys iterate in ascending order.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.StatisticsField;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ScopeChangeBurndownModel extends AbstractModel
{
    public static class BurndownOpenCloseChange extends AbstractModel implements Comparable<BurndownOpenCloseChange>
    {

        public static enum Operation
        {
            OPEN,
            CLOSE
        }

        public Long date;
        public String userDisplayNameHtml;
        public Operation operation;

        /**
         * Non-null dates sort in ascending order, and a null date sorts after any non-null one. A
         * null argument returns -1, so this entry counts as the smaller one. For example, dates 5
         * and 10 give a negative result, a null date against 10 gives a positive one, and two null
         * dates give 0.
         */
        @Override
        public int compareTo(BurndownOpenCloseChange o)
        {
            if (o == null)
                return -1;
            return Comparator.nullsLast(Comparator.<Long>naturalOrder()).compare(date, o.date);
        }
    }

    public Map<Long, List<BurndownChangeModel>> changes;
    public Long startTime;
    public Long endTime;
    public Long completeTime;
    public Long now;
    public StatisticsField statisticField;
    public Map<String, String> issueToParentKeys;
    public WorkRateData workRateData;
    public String lastUserWhoClosedHtml;
    public Map<Long, List<BurndownOpenCloseChange>> openCloseChanges;
    public String warningMessage;
    public Map<String, String> issueToSummary;

    @JsonIgnore
    public TreeMap<Long, List<BurndownOpenCloseChange>> transformedOpenCloseChanges;

}
