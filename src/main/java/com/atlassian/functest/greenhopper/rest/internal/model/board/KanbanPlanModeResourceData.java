/*
 * Response to turning off Kanban planning: a success flag and the board's column mappings.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import java.util.List;

public class KanbanPlanModeResourceData
{
    public static class DisableKanPlanData
    {
        public boolean isSuccessful;
        public List<RapidBoardIssue.MappedColumnData> columns;
    }
}
