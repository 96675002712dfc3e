// Stand-in for the host's UI test library (not the real one): a multi select picker with id X:
// #X-textarea, chosen items as li in #X-multi-select .representation, suggestions in #X-suggestions.
package com.atlassian.jira.pageobjects.components.fields;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.Optional;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class MultiSelect
{
    @Inject
    private PageElementFinder finder;

    @Inject
    private Timeouts timeouts;

    private final String id;

    protected PageElement textArea;

    public MultiSelect(String id)
    {
        this.id = id;
    }

    @WaitUntil
    private void waitUntilShown()
    {
        textArea = finder.find(By.id(id + "-textarea"));
        Poller.waitUntilTrue(textArea.timed().isVisible());
    }

    private Optional<PageElement> item(String label)
    {
        return finder.find(By.id(id + "-multi-select")).findAll(By.cssSelector(".representation li")).stream()
                .filter(li -> label.equals(li.getText().trim())).findFirst();
    }

    public MultiSelect add(String label)
    {
        query(label);
        Poller.waitUntilTrue(isSuggestionsPresent());
        selectActiveSuggestion();
        Poller.waitUntilTrue(hasItem(label));
        return this;
    }

    public MultiSelect remove(String label)
    {
        item(label).get().find(By.className("item-delete")).click();
        Poller.waitUntilFalse(hasItem(label));
        return this;
    }

    public MultiSelect query(CharSequence text)
    {
        textArea.type(text);
        return this;
    }

    public MultiSelect selectActiveSuggestion()
    {
        finder.find(By.cssSelector("#" + id + "-suggestions .aui-list-item.active")).click();
        return this;
    }

    public TimedCondition isSuggestionsPresent()
    {
        return finder.find(By.cssSelector("#" + id + "-suggestions .aui-list-item")).timed().isVisible();
    }

    public TimedCondition hasItem(String label)
    {
        return Conditions.forSupplier(timeouts.timeoutFor(TimeoutType.DEFAULT), () -> item(label).isPresent());
    }
}
