package com.atlassian.functest.greenhopper.rest.internal.model.board;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Without a list of names this ignores nothing extra; only the parent's ignored property is
 * skipped.
 */
@JsonIgnoreProperties
public class KanbanPlanningData extends PlanningData
{
    public List<RapidBoardIssue> missingParents;
}
