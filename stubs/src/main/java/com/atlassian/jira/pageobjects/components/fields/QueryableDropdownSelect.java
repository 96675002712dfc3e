// Stand-in for the host's UI test library (not the real one): a query input inside a container
// with its suggestion list (items .aui-list-item, the active one also .active).
package com.atlassian.jira.pageobjects.components.fields;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class QueryableDropdownSelect implements AutoComplete
{
    @Inject
    private PageElementFinder finder;

    private final By container;
    private final By suggestions;

    public QueryableDropdownSelect(By container, By suggestions)
    {
        this.container = container;
        this.suggestions = suggestions;
    }

    private PageElement input()
    {
        return finder.find(container).find(By.tagName("input"));
    }

    public QueryableDropdownSelect clearQuery()
    {
        input().clear();
        return this;
    }

    public AutoComplete query(String text)
    {
        input().type(text);
        return this;
    }

    @Override
    public MultiSelectSuggestion getActiveSuggestion()
    {
        final PageElement active = finder.find(suggestions).find(By.cssSelector(".aui-list-item.active"));
        Poller.waitUntilTrue(active.timed().isVisible());
        return new MultiSelectSuggestion(active);
    }

    /**
     * Accepts with RETURN once the given suggestion is the active one.
     */
    @Override
    public AutoComplete acceptUsingKeyboard(MultiSelectSuggestion suggestion)
    {
        Poller.waitUntilTrue(suggestion.element.timed().hasClass("active"));
        input().type(Keys.RETURN);
        return this;
    }
}
