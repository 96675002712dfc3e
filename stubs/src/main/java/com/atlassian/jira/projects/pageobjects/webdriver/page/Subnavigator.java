// Stand-in for the host's UI test library (not the real one): the project sidebar's subnavigator:
// .subnavigator-title, a .subnavigator-trigger opening the items .subnavigator-item[data-item-id].
package com.atlassian.jira.projects.pageobjects.webdriver.page;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class Subnavigator
{
    @Inject
    private PageElementFinder finder;

    private PageElement item(String itemId)
    {
        return finder.find(By.cssSelector(".subnavigator-item[data-item-id=\"" + itemId + "\"]"));
    }

    public List<String> getAllItems()
    {
        return finder.findAll(By.className("subnavigator-item")).stream()
                .map(item -> item.getAttribute("textContent").trim()).collect(Collectors.toList());
    }

    public String getTitleText()
    {
        return finder.find(By.className("subnavigator-title")).getText();
    }

    public Subnavigator selectItem(String itemId)
    {
        final PageElement item = item(itemId);
        if (!item.isVisible())
        {
            finder.find(By.className("subnavigator-trigger")).click();
            Poller.waitUntilTrue(item.timed().isVisible());
        }
        item.click();
        return this;
    }

    public boolean hasItemWithId(String itemId)
    {
        return item(itemId).isPresent();
    }
}
