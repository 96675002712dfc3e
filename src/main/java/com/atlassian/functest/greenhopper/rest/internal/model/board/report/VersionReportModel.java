/*
 * Pairs a VersionModel with a ReportContent, in the same shape as EpicReportModel.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class VersionReportModel extends AbstractModel
{

    public VersionModel version;

    public ReportContent contents;
}
