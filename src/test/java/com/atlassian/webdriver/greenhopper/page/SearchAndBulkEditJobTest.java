package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.greenhopper.component.bulkedit.JiraEditDetails;
import com.atlassian.webdriver.greenhopper.component.bulkedit.JiraEditDetailsConfirm;

import java.util.Collections;

import org.junit.Test;

import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 14: the issue search page and the bulk edit pages.
 */
public class SearchAndBulkEditJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Test
    public void searchesByJqlInEitherMode()
    {
        JiraSearchIssuesPage search = binder.navigateToAndBind(JiraSearchIssuesPage.class, "issuetype%20%3D%20Epic");
        search.ensureIssueListView();
        search.waitForExpectedResultCount(2);
        search.switchToAdvanced();
        assertTrue(search.isAdvanced());
        assertEquals("issuetype = Epic", search.getJql().now());

        search.clearAndTypeJql("project = S");
        assertEquals(Collections.singletonList("SCRUM"), search.getSuggestions());
        search.typeJql("CRUM AND st");
        assertEquals(Collections.singletonList("status"), search.getSuggestions());
        search.typeJql("atus = \"To Do\"");
        search.submitSearch();
        search.waitForExpectedResultCount(5);

        search.clearJql();
        search.waitForExpectedResultCount(9);
        search.switchToBasic();
        assertTrue(search.isBasic());
    }

    @Test
    public void bulkEditConfirmsOnlyTheTickedFields()
    {
        JiraEditDetailsConfirm confirm = binder.navigateToAndBind(JiraEditDetails.class)
                .selectCheckBox(10000L).selectValue(10000L, "SCRUM Sprint 3")
                .typeValue(10006L, "5")
                .confirmOperation();
        assertTrue(confirm.updatedFieldIsCorrect("Sprint", "SCRUM Sprint 3"));
        assertTrue(confirm.updatedFieldIsCorrect("Story Points", ""));
    }
}
