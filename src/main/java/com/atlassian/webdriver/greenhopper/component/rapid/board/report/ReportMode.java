/*
 * Entry page object for the board's report mode, bound once the ghx-report element is visible. It
 * hands out freshly bound ChartView objects and reads the selected chart through their
 * ChartSelector; getChartByName switches charts only when the requested one is not already
 * selected.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

public class ReportMode extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "ghx-report")
    private PageElement chartView;

    @WaitUntil
    private void waitUntil() {
        Poller.waitUntilTrue(chartView.timed().isVisible());
    }

    @Init
    private void init() {
    }

    public boolean isChartView()
    {
        return chartView.isVisible();
    }

    public ChartView getChartView()
    {
        return pageBinder.bind(ChartView.class);
    }

    public String getSelectedChartName()
    {
        // Requires the selector title to be a known Charts name, because lookupByName returns null
        // otherwise.
        return getChartView().getChartSelector().getSelectedChart().getName();
    }

    public String getDisplayedChartTitle()
    {
        return getChartView().getDisplayedChartTitle();
    }

    public ChartView getChartByName(final Charts report)
    {
        ChartView chartView = getChartView();
        // Reusing the current view avoids a menu click; otherwise selectChart returns a newly
        // bound generic ChartView.
        if (chartView.getChartSelector().getSelectedChart().equals(report))
        {
            return chartView;
        }
        else
        {
            return chartView.getChartSelector().selectChart(report);
        }
    }

    public <T extends ChartView> T getChart(Class<T> clazz, Object... args)
    {
        // Binds a chosen chart subclass, such as ControlChartView, and passes args on to the
        // binder.
        return pageBinder.bind(clazz, args);
    }
}
