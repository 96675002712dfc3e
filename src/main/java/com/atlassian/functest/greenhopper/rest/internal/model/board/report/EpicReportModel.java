/*
 * Pairs an epic's id, key and label with a ReportContent; the nested EpicModel is also used by
 * EpicProgressChartModel.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class EpicReportModel extends AbstractModel
{

    public static class EpicModel extends AbstractModel
    {
        public Long id;
        public String key;
        public String label;
    }

    public EpicModel epic;
    public ReportContent contents;
}
