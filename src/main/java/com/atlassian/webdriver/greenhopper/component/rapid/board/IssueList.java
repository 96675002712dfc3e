/*
 * Declares lookups of a board's issues of type T, by selection or id.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board;

import java.util.List;

public interface IssueList<T extends Issue>
{
    public List<T> getSelectedIssues();

    public T fetchSelectedIssue();

    public T getIssueById(int issueId);
}
