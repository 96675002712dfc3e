/*
 * Models the issues-in-epic panel on an issue page. It offers its create-issue link, a shortcut
 * that clicks that link and returns the quick-create dialog, and a table object. The table is
 * bound in the init step, so the table's starting row count and render time are taken when the
 * panel itself is bound.
 */
package com.atlassian.webdriver.greenhopper.component.viewissue;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.dialog.jira.QuickCreateIssueDialog;

public class IssuesInEpicPanel extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "greenhopper-epics-issue-web-panel")
    private PageElement panel;

    @ElementBy(id = "gh-create-issue-in-epic-lnk")
    private PageElement createIssueInEpicLink;

    private IssuesInEpicTable table;

    /**
     * Binding here makes the table's own init capture its baseline. Bind the panel before any
     * action that should later be detected as new rows.
     */
    @Init
    private void init()
    {
        table = pageBinder.bind(IssuesInEpicTable.class);
    }

    public PageElement getCreateIssueInEpicLink()
    {
        return createIssueInEpicLink;
    }

    /**
     * Clicks the link first and then binds the dialog, so the dialog's own waits start only after
     * the click.
     */
    public QuickCreateIssueDialog openQuickCreateIssueInEpicDialog()
    {
        getCreateIssueInEpicLink().click();
        return pageBinder.bind(QuickCreateIssueDialog.class);
    }

    public IssuesInEpicTable getTable()
    {
        return table;
    }
}
