// Stand-in for the host's UI test library (not the real one): issue operations by their menu item id.
package com.atlassian.jira.pageobjects.model;

public enum DefaultIssueActions
{
    CREATE_SUBTASK("create-subtask");

    private final String id;

    DefaultIssueActions(String id)
    {
        this.id = id;
    }

    public String id()
    {
        return id;
    }
}
