/*
 * Base page object for a single chart, rooted at the element with id ghx-report. Binding waits for
 * that element, and ensureChartLoaded additionally waits for the chart group inside it; waitLoaded
 * is the same wait without the return value. The selector, time frame and filter accessors bind a
 * new page object on every call, so each reflects the page as it is at that moment.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 *  The base object for all charts.
 */
public class ChartView extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "ghx-report")
    private PageElement viewElement;

    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-report")).timed().isVisible());
    }

    public ChartView ensureChartLoaded()
    {
        // The chart group is looked up with the PAGE_LOAD timeout type instead of the default one.
        final PageElement canvas = viewElement.find(By.cssSelector("#ghx-chart-group"), TimeoutType.PAGE_LOAD);
        // Both conditions must hold at the same poll, so a chart group that is present but hidden
        // keeps the wait going.
        Poller.waitUntilTrue(Conditions.and(
            canvas.timed().isVisible(),
            canvas.timed().isPresent()));
        return this;
    }

    public void waitLoaded()
    {
        ensureChartLoaded();
    }

    public ChartSelector getChartSelector()
    {
        return pageBinder.bind(ChartSelector.class);
    }

    public String getDisplayedChartTitle()
    {
        return viewElement.find(By.cssSelector("#ghx-chart-title h2")).getText();
    }

    public TimeFrames getTimeFrames()
    {
        return pageBinder.bind(TimeFrames.class);
    }

    public ChartFilters getChartFilters()
    {
        return pageBinder.bind(ChartFilters.class);
    }

}
