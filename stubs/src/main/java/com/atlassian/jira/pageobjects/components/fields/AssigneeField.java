// Stand-in for the host's UI test library (not the real one): the assignee picker of an issue form.
package com.atlassian.jira.pageobjects.components.fields;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class AssigneeField
{
    @Inject
    private PageBinder binder;

    @Inject
    private PageElementFinder finder;

    public AssigneeField setAssignee(String assignee)
    {
        binder.bind(SingleSelect.class, finder.find(By.id("assignee-single-select"))).select(assignee);
        return this;
    }
}
