// Stand-in for the host's UI test library (not the real one): the page that shows one issue.
package com.atlassian.jira.pageobjects.pages.viewissue;

import com.atlassian.jira.pageobjects.dialogs.quickedit.EditIssueDialog;
import com.atlassian.jira.pageobjects.model.DefaultIssueActions;
import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class ViewIssuePage extends AbstractJiraPage
{
    private final String issueKey;

    public ViewIssuePage(String issueKey)
    {
        this.issueKey = issueKey;
    }

    @Override
    public String getUrl()
    {
        return "/browse/" + issueKey;
    }

    @Override
    public TimedCondition isAt()
    {
        return elementFinder.find(By.id("key-val")).timed().hasText(issueKey);
    }

    public EditIssueDialog editIssueViaKeyboardShortcut()
    {
        elementFinder.find(By.tagName("body")).type("e");
        return pageBinder.bind(EditIssueDialog.class);
    }

    /**
     * Runs the close transition and submits its dialog.
     */
    public void closeIssue()
    {
        elementFinder.find(By.id("action_id_2")).click();
        final PageElement submit = elementFinder.find(By.id("issue-workflow-transition-submit"));
        Poller.waitUntilTrue(submit.timed().isVisible());
        submit.click();
        Poller.waitUntilFalse(submit.timed().isPresent());
    }

    public IssueMenu getIssueMenu()
    {
        return pageBinder.bind(IssueMenu.class);
    }

    /**
     * The issue's "More" operations menu.
     */
    public static class IssueMenu
    {
        @Inject
        private PageElementFinder finder;

        public IssueMenu invoke(DefaultIssueActions action)
        {
            finder.find(By.id("opsbar-operations_more")).click();
            final PageElement item = finder.find(By.id(action.id()));
            Poller.waitUntilTrue(item.timed().isVisible());
            item.click();
            return this;
        }
    }
}
