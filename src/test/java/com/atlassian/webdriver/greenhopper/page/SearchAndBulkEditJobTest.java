/*
 * Drives the issue search page and the bulk edit pages through page objects from the shared tested
 * product, with host data restored before each test. One test opens a JQL query from the URL,
 * moves between basic and advanced modes, follows typing suggestions, submits an invalid query and
 * clears it. The other test makes a sprint over REST and checks that the bulk edit confirmation
 * shows only what was ticked.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.component.bulkedit.JiraEditDetails;
import com.atlassian.webdriver.greenhopper.component.bulkedit.JiraEditDetailsConfirm;

import java.io.IOException;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static com.atlassian.pageobjects.elements.query.Poller.waitUntilEquals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 14: the issue search page and the bulk edit pages.
 */
public class SearchAndBulkEditJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();
    private final PageElementFinder finder = InjectingTestedProducts.asInjectionContext(TestHost.jira()).getInstance(PageElementFinder.class);

    @Before
    public void restore() throws IOException
    {
        // Restored before every test so the expected result counts (2, 5 and 9) hold whichever
        // test ran earlier.
        TestHost.host().restore();
    }

    @Test
    public void searchesByJqlInEitherMode()
    {
        // The URL-encoded query opens as the JQL "issuetype = Epic", which advanced mode later
        // shows back as plain text.
        JiraSearchIssuesPage search = binder.navigateToAndBind(JiraSearchIssuesPage.class, "issuetype%20%3D%20Epic");
        search.ensureIssueListView();
        search.waitForExpectedResultCount(2);
        search.switchToAdvanced();
        assertTrue(search.isAdvanced());
        assertEquals("issuetype = Epic", search.getJql().now());

        // Typing adds to the text already in the box, so "project = S", "CRUM AND st" and "atus =
        // \"To Do\"" build "project = SCRUM AND status = \"To Do\"", and each unfinished word
        // gives one suggestion.
        search.clearAndTypeJql("project = S");
        assertEquals(Collections.singletonList("SCRUM"), search.getSuggestions());
        search.typeJql("CRUM AND st");
        assertEquals(Collections.singletonList("status"), search.getSuggestions());
        search.typeJql("atus = \"To Do\"");
        search.submitSearch();
        search.waitForExpectedResultCount(5);

        search.clearAndTypeJql("colour = red");
        search.submitSearch();
        // Polled because the error line appears only after the search returns; no result items may
        // remain under it.
        waitUntilEquals("The query is not valid: colour = red", finder.find(By.className("search-results-error")).timed().getText());
        assertTrue(finder.findAll(By.cssSelector(".issue-list li")).isEmpty());

        search.clearJql();
        search.waitForExpectedResultCount(9);
        search.switchToBasic();
        assertTrue(search.isBasic());
    }

    @Test
    public void bulkEditOffersASprintMadeOverRestAndConfirmsOnlyTheTickedFields()
    {
        // The sprint exists before the form opens, so the bulk edit choices can offer it.
        new ClientUtils(new TestKitLocalEnvironmentData()).createSprint("Billing sprint", 1L);
        JiraEditDetailsConfirm confirm = binder.navigateToAndBind(JiraEditDetails.class)
                .selectCheckBox(10000L).selectValue(10000L, "Billing sprint")
                .typeValue(10006L, "5")
                .confirmOperation();
        // Only field 10000 is ticked, so the "5" typed for field 10006 is expected to be left out
        // and Story Points to be confirmed as empty.
        assertTrue(confirm.updatedFieldIsCorrect("Sprint", "Billing sprint"));
        assertTrue(confirm.updatedFieldIsCorrect("Story Points", ""));
    }
}
