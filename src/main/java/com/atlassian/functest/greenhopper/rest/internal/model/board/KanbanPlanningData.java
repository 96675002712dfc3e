package com.atlassian.functest.greenhopper.rest.internal.model.board;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Names the parent's ignored property again, since this annotation replaces the parent's; only
 * that property is skipped.
 */
@JsonIgnoreProperties({"hasBulkChangePermission"})
public class KanbanPlanningData extends PlanningData
{
    public List<RapidBoardIssue> missingParents;
}
