/*
 * Page object for the issue search screen at /issues/, optionally opened with a JQL query string.
 * Tests switch between basic and advanced query modes by clicking mode links, type or replace JQL
 * in the advanced-search field, read autocomplete suggestions, submit the search and wait for a
 * given result count. Two inner timed conditions poll the page every 50 ms for up to 500 ms: one
 * until the search field is empty, one until the displayed total matches the expected number.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

/**
 * Default Search Issues Page
 */
public class JiraSearchIssuesPage extends AbstractJiraPage
{
    private static final String URI_TEMPLATE = "/issues/";

    private String uri;

    @ElementBy(id = "advanced-search")
    private PageElement searchEntry;

    @ElementBy(id = "search-header-view")
    private PageElement header;

    @ElementBy(className = "suggestions")
    private PageElement suggestions;

    // default page
    public JiraSearchIssuesPage()
    {
        uri = URI_TEMPLATE;
    }

    // arbitrary page, encoded jql passed in
    public JiraSearchIssuesPage(String jql)
    {
        // The text is appended unchanged, so jql "key%3DA-1" yields the URL
        // "/issues/?jql=key%3DA-1".
        uri = URI_TEMPLATE + "?jql=" + jql;
    }

    public String getUrl()
    {
        return uri;
    }

    /**
     * The page counts as loaded once the search header view is visible, whichever query mode is
     * showing.
     */
    public TimedCondition isAt()
    {
        return header.timed().isVisible();
    }

    public void switchToAdvanced()
    {
        // Clicks only when isAdvanced reports false, so a second call leaves the mode alone
        // instead of toggling it. The wait keeps the click from landing before the link has
        // rendered.
        if (!isAdvanced()) {
            final PageElement link = getSwitchToAdvanced();
            Poller.waitUntilTrue(link.timed().isVisible());
            link.click();
        }
    }

    public void switchToBasic()
    {
        // Same pattern as switchToAdvanced: nothing is clicked when isBasic already holds.
        if (!isBasic()) {
            final PageElement link = getSwitchToBasic();
            Poller.waitUntilTrue(link.timed().isVisible());
            link.click();
        }
    }

    public PageElement getBasicQuery()
    {
        // Both query getters return the same search-field-container element; only the mode
        // switched to beforehand differs.
        switchToBasic();
        return elementFinder.find(By.className("search-field-container"));
    }

    public PageElement getAdvancedQuery()
    {
        switchToAdvanced();
        return elementFinder.find(By.className("search-field-container"));
    }

    public boolean isAdvanced()
    {
        // Waits for the link to exist, then reads the mode from whether that link lacks the active
        // class.
        Poller.waitUntilTrue(getSwitchToAdvanced().timed().isPresent());
        return !getSwitchToAdvanced().hasClass("active");
    }

    public boolean isBasic()
    {
        Poller.waitUntilTrue(getSwitchToBasic().timed().isPresent());
        return !getSwitchToBasic().hasClass("active");
    }

    private PageElement getSwitchToAdvanced()
    {
        return elementFinder.find(By.cssSelector("a[data-id=\"basic\"]"));
    }

    private PageElement getSwitchToBasic()
    {
        return elementFinder.find(By.cssSelector("a[data-id=\"advanced\"]"));
    }

    public void clearAndTypeJql(String jql)
    {
        // The empty condition is polled before typing so new text is not mixed with text still
        // being cleared. If the field stays non-empty past 500 ms, the wait fails.
        searchEntry.clear();
        Poller.waitUntilTrue(new EmptySearchEntryCondition());
        searchEntry.type(jql);
    }

    private class EmptySearchEntryCondition extends AbstractTimedCondition
    {
        protected EmptySearchEntryCondition()
        {
            // Default timeout of 500 ms, polled every 50 ms.
            super(500, 50);
        }

        @Override
        protected Boolean currentValue()
        {
            return searchEntry.getValue().equals("");
        }
    }

    public void typeJql(String jql)
    {
        // Appends to whatever the field already holds; clearAndTypeJql replaces it instead.
        searchEntry.type(jql);
    }

    public ArrayList<String> getSuggestions()
    {
        ArrayList<String> autoSuggested = new ArrayList<String>();

		// Waits for the suggestion list to show, then collects the text of each li in page order.
		// A visible list with no items gives an empty result.
		Poller.waitUntilTrue(suggestions.timed().isVisible());
        List<PageElement> listItems = suggestions.findAll(By.tagName("li"));
        for(PageElement listItem : listItems){
            autoSuggested.add(listItem.getText());
        }

        return autoSuggested;
    }

    public void submitSearch()
    {
        final PageElement searchTrigger = elementFinder.find(By.className("search-button"));
        // Uses the search button when it is present and visible; otherwise it submits by pressing
        // Return in the JQL field.
        if (searchTrigger.isPresent() && searchTrigger.isVisible()){
            searchTrigger.click();
        } else {
            searchEntry.type(Keys.RETURN);
        }
    }

    public void waitForExpectedResultCount(int resultCount){
        // Fails if the displayed total does not equal resultCount within 500 ms.
        Poller.waitUntilTrue(new ResultCountCondition(resultCount));
    }

    public void ensureIssueListView()
    {
        // Only switch layout when the layout switcher is shown
        PageElement layoutSwitcher = elementFinder.find(By.id("layout-switcher-button"));
        if (layoutSwitcher != null && layoutSwitcher.isPresent() && layoutSwitcher.isVisible()) {
            layoutSwitcher.click();
            PageElement layoutOptions = elementFinder.find(By.id("layout-switcher-button_drop"));
            // Picks the list-view entry from the layout menu that was just opened.
            layoutOptions.find(By.cssSelector(".aui-list-item-link[data-layout-key='list-view']")).click();

            // Wait for search results or a no results message to appear
            Poller.waitUntilTrue(Conditions.or(elementFinder.find(By.className("results-count-total")).timed().isVisible(),
                                               elementFinder.find(By.className("no-results-message")).timed().isVisible()));
        }
    }
    public void clearJql() {
        // Clearing and then pressing Return runs a search with an empty query.
        searchEntry.clear().type(Keys.RETURN);
    }

    public TimedQuery<String> getJql() {
        // Returns a timed query, so callers can wait for the field's value rather than read it
        // once.
        return searchEntry.timed().getValue();
    }

    private class ResultCountCondition extends AbstractTimedCondition
    {
        private int expectedResultCount;

        protected ResultCountCondition(int expectedResultCount)
        {
            super(500, 50);
            this.expectedResultCount = expectedResultCount;
        }

        @Override
        protected Boolean currentValue()
        {
            // The count is read again on every poll, so a total that updates after the search is
            // still seen.
            return resultCount() == expectedResultCount;
        }
    }

    private int resultCount()
    {
        try {
            // Any failure counts as 0, such as a missing element or text that is not a plain
            // integer. For example, "1,234" gives 0, and waiting for 0 also passes when no total
            // is shown.
            String resultsText = elementFinder.find(By.className("results-count-total")).getText();
            return Integer.parseInt(resultsText);
        }
        catch(Exception ex)
        {
            return 0;
        }

    }
}
