/*
 * Holds a sprint with its report contents, the users recorded as having started, last closed and
 * last reopened it, and a flag for page support.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.report;

import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;

public class SprintReportModel
{
    public SprintModel sprint;
    public ReportContent contents;
    public String lastUserToClose;
    public String userWhoLastReopened;
    public String userWhoStarted;
    public boolean supportsPages;
}
