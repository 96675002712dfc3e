// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.components.aui;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

/** Tabs whose menu links (".tabs-menu a") point at their panes by "#id"; the shown pane has class "active-pane". */
public class AuiTabs
{
    @Inject
    private PageElementFinder finder;

    private final By rootLocator;

    public AuiTabs(By rootLocator)
    {
        this.rootLocator = rootLocator;
    }

    public PageElement openTab(String tabText)
    {
        PageElement root = finder.find(rootLocator);
        Poller.waitUntilTrue(root.timed().isPresent());
        for (PageElement link : root.findAll(By.cssSelector(".tabs-menu a")))
        {
            if (link.getText().equals(tabText))
            {
                link.click();
                String href = link.getAttribute("href");
                PageElement pane = root.find(By.id(href.substring(href.indexOf('#') + 1)));
                Poller.waitUntilTrue(pane.timed().hasClass("active-pane"));
                return pane;
            }
        }
        throw new IllegalArgumentException("No tab " + tabText + " in " + rootLocator);
    }
}
