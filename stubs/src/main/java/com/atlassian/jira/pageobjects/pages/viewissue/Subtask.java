// Stand-in for the host's UI test library (not the real one): one row of the view issue page's
// sub-task list.
package com.atlassian.jira.pageobjects.pages.viewissue;

import com.atlassian.pageobjects.elements.PageElement;

public class Subtask
{
    /**
     * This stub ignores the row and keeps nothing from it, unlike the library's Subtask, which
     * reads the sub-task's details from that row.
     */
    public Subtask(PageElement row)
    {
    }
}
