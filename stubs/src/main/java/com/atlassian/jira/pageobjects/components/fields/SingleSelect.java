// Stand-in for the host's UI test library (not the real one): a single select picker: the text
// input inside the container, suggestions as a.aui-list-item-link in the page's .ajs-layer.active.
package com.atlassian.jira.pageobjects.components.fields;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class SingleSelect
{
    private static final By LAYER = By.cssSelector(".ajs-layer.active");
    private static final By SUGGESTIONS = By.cssSelector(".ajs-layer.active a.aui-list-item-link");

    @Inject
    private PageElementFinder finder;

    @Inject
    private Timeouts timeouts;

    private final PageElement container;

    public SingleSelect(PageElement container)
    {
        this.container = container;
    }

    private PageElement input()
    {
        return container.find(By.cssSelector("input:not([type=hidden]), textarea"));
    }

    private List<PageElement> suggestions()
    {
        return finder.findAll(SUGGESTIONS);
    }

    /**
     * Types the value and clicks the suggestion with exactly that text.
     */
    public SingleSelect select(String value)
    {
        clear().type(value);
        Poller.waitUntilTrue("No suggestion " + value, Conditions.forSupplier(timeouts.timeoutFor(TimeoutType.DEFAULT),
                () -> suggestions().stream().anyMatch(s -> value.equals(s.getText()))));
        suggestions().stream().filter(s -> value.equals(s.getText())).findFirst().get().click();
        Poller.waitUntilFalse(isSuggestionsOpen());
        return this;
    }

    public String getValue()
    {
        return input().getValue();
    }

    public TimedQuery<String> getTimedValue()
    {
        return input().timed().getValue();
    }

    public SingleSelect type(CharSequence text)
    {
        input().type(text);
        return this;
    }

    public SingleSelect clear()
    {
        input().clear();
        return this;
    }

    public SingleSelect triggerSuggestions()
    {
        return type(Keys.DOWN);
    }

    public TimedCondition isSuggestionsOpen()
    {
        return finder.find(LAYER).timed().isVisible();
    }

    public TimedQuery<Iterable<String>> getSuggestionsTimed()
    {
        return Queries.forSupplier(timeouts,
                () -> suggestions().stream().map(PageElement::getText).collect(Collectors.toList()));
    }
}
