/*
 * Holds cumulative flow data: column names, plus lists of issue moves from one column to another,
 * grouped under Long keys.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.LinkedHashMap;
import java.util.List;

public class CumulativeFlowChart extends AbstractModel
{
    public static class Column
    {
        public String name;
    }

    public static class IssueColumnChangeEntry
    {
        public String key;
        public Integer columnFrom;
        public Integer columnTo;
    }

    public Long now;
    public Long firstChangeTime;
    public List<Column> columns;
    /**
     * Declared as LinkedHashMap rather than Map, so key iteration follows insertion order and the
     * groups keep the order in which they were added.
     */
    public LinkedHashMap<Long, List<IssueColumnChangeEntry>> columnChanges;

}
