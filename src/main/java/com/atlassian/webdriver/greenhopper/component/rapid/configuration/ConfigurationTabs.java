/*
 * Page object for the tab navigation on the board configuration screen. Each tab is found by the
 * data-tabitem attribute of its list item, and a tab counts as selected when that item has the
 * aui-nav-selected class. Binding waits until the ghx-config-nav element is visible. Each
 * get...Pane method clicks the tab's link only if the tab is not already selected, then polls
 * until the selected class appears, and only then binds the matching pane object. The bind...Pane
 * methods bind without clicking, for callers whose pane is already showing.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * Represents the configuration tabs of the config screen.
 */
public class ConfigurationTabs extends AbstractGreenHopperPageObject
{
    /**
     * Each tab field is the list item keyed by its data-tabitem value. The get methods click the
     * anchor inside the item, not the item itself.
     */
    @ElementBy (cssSelector = "li[data-tabitem=filter]")
    private PageElement filterTab;

    @ElementBy (cssSelector = "li[data-tabitem=columns]")
    private PageElement columnsTab;

    @ElementBy (cssSelector = "li[data-tabitem=swimlanes]")
    private PageElement swimlanesTab;

    @ElementBy (cssSelector = "li[data-tabitem=quickFilters]")
    private PageElement quickFiltersTab;

    @ElementBy (cssSelector = "li[data-tabitem=detailView]")
    private PageElement issueDetailViewTab;

    @ElementBy (cssSelector = "li[data-tabitem=cardLayout]")
    private PageElement cardLayoutTab;

    @ElementBy (cssSelector = "li[data-tabitem=cardColors]")
    private PageElement cardColorsTab;

    @ElementBy (cssSelector = "li[data-tabitem=estimation]")
    private PageElement estimationTab;

    /**
     * The page binder runs this before returning the object. Binding fails if the configuration
     * navigation does not become visible within the poller's default timeout.
     */
    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-config-nav")).timed().isVisible());
    }

    /**
     * Reads the class once, without waiting, so the result is the tab state at the moment of the
     * call. The get methods use it to decide whether a click is needed.
     */
    public boolean isFilterPaneSelected()
    {
        return filterTab.hasClass("aui-nav-selected");
    }

    public boolean isColumnsPaneSelected()
    {
        return columnsTab.hasClass("aui-nav-selected");
    }

    public boolean isCardColorPaneSelected()
    {
        return cardColorsTab.hasClass("aui-nav-selected");
    }

    public boolean isSwimlanesPaneSelected()
    {
        return swimlanesTab.hasClass("aui-nav-selected");
    }

    public boolean isQuickFiltersPaneSelected()
    {
        return quickFiltersTab.hasClass("aui-nav-selected");
    }

    public boolean isIssueDetailViewPaneSelected()
    {
        return issueDetailViewTab.hasClass("aui-nav-selected");
    }

    public boolean isCardLayoutPaneSelected()
    {
        return cardLayoutTab.hasClass("aui-nav-selected");
    }

    public boolean isEstimatePaneSelected()
    {
        return estimationTab.hasClass("aui-nav-selected");
    }

    public FilterPane getFilterPane()
    {
        // Skipping the click when the tab is already selected avoids an extra navigation. The wait
        // after the click makes FilterPane bind against the newly shown pane rather than the
        // previous one.
        if(!isFilterPaneSelected())
        {
            filterTab.find(By.tagName("a")).click();

            Poller.waitUntilTrue(filterTab.timed().hasClass("aui-nav-selected"));
        }

        return bindFilterPane();
    }

    /**
     * Binds without clicking, so the filter pane must become visible some other way. FilterPane
     * waits for ghx-config-filter before it returns.
     */
    public FilterPane bindFilterPane()
    {
        return pageBinder.bind(FilterPane.class);
    }

    /**
     * Same click-then-wait sequence as getFilterPane, applied to the columns tab.
     */
    public ColumnsPane getColumnsPane()
    {
        if(!isColumnsPaneSelected())
        {
            columnsTab.find(By.tagName("a")).click();

            Poller.waitUntilTrue(columnsTab.timed().hasClass("aui-nav-selected"));
        }

        return bindColumnsPane();
    }

    public ColumnsPane bindColumnsPane()
    {
        return pageBinder.bind(ColumnsPane.class);
    }

    public CardColorPane getCardColorPane()
    {
        if(!isCardColorPaneSelected())
        {
            cardColorsTab.find(By.tagName("a")).click();

            Poller.waitUntilTrue(cardColorsTab.timed().hasClass("aui-nav-selected"));
        }

        return bindCardColorPane();
    }

    public CardColorPane bindCardColorPane()
    {
        return pageBinder.bind(CardColorPane.class);
    }

    public SwimlanesPane getSwimlanesPane()
    {
        if(!isSwimlanesPaneSelected())
        {
            swimlanesTab.find(By.tagName("a")).click();

            Poller.waitUntilTrue(swimlanesTab.timed().hasClass("aui-nav-selected"));
        }

        return bindSwimlanesPane();
    }

    public SwimlanesPane bindSwimlanesPane()
    {
        return pageBinder.bind(SwimlanesPane.class);
    }

    public QuickFiltersPane getQuickFiltersPane()
    {
        if(!isQuickFiltersPaneSelected())
        {
            quickFiltersTab.find(By.tagName("a")).click();

            Poller.waitUntilTrue(quickFiltersTab.timed().hasClass("aui-nav-selected"));
        }

        return bindQuickFiltersPane();
    }

    public QuickFiltersPane bindQuickFiltersPane()
    {
        return pageBinder.bind(QuickFiltersPane.class);
    }

    public IssueDetailViewPane getIssueDetailViewPane()
    {
        if(!isIssueDetailViewPaneSelected())
        {
            issueDetailViewTab.find(By.tagName("a")).click();

            Poller.waitUntilTrue(issueDetailViewTab.timed().hasClass("aui-nav-selected"));
        }

        return bindIssueDetailViewPane();
    }

    public IssueDetailViewPane bindIssueDetailViewPane()
    {
        return pageBinder.bind(IssueDetailViewPane.class);
    }

    public CardLayoutPane getCardLayoutPane()
    {
        if(!isCardLayoutPaneSelected())
        {
            // Unlike the earlier tabs, this waits for the anchor to be present before clicking it,
            // then waits for the selected class.
            final PageElement cardLayoutTabLink = cardLayoutTab.find(By.tagName("a"));
            Poller.waitUntilTrue("Link should be visible", cardLayoutTabLink.timed().isPresent());
            cardLayoutTabLink.click();
            Poller.waitUntilTrue(cardLayoutTab.timed().hasClass("aui-nav-selected"));
        }

        return bindCardLayoutPane();
    }

    public CardLayoutPane bindCardLayoutPane()
    {
        return pageBinder.bind(CardLayoutPane.class);
    }

    /**
     * Same sequence as getCardLayoutPane, but this binds CardEstimatePane directly because the tab
     * has no separate bind method.
     */
    public CardEstimatePane getEstimatePane()
    {
        if(!isEstimatePaneSelected())
        {
            final PageElement estimationTabLink = estimationTab.find(By.tagName("a"));
            Poller.waitUntilTrue("Link should be visible", estimationTabLink.timed().isPresent());
            estimationTabLink.click();
            Poller.waitUntilTrue(estimationTab.timed().hasClass("aui-nav-selected"));
        }

        return pageBinder.bind(CardEstimatePane.class);
    }
}
