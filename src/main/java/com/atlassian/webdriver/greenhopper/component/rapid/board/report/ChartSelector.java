/*
 * Reads and switches the board's report selection through the project subnavigator menu. Binding
 * waits until either the menu trigger or its title is visible, and the @Init hook then binds the
 * Subnavigator that every other method delegates to. Menu labels and the title are mapped to
 * Charts by display name, while selection and presence checks pass chart keys to the menu.
 * Selecting a chart binds a generic ChartView, and the all-reports entry leads to AllReportsView.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.jira.projects.pageobjects.webdriver.page.Subnavigator;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.common.collect.Lists;

import java.util.List;

import org.openqa.selenium.By;

public class ChartSelector extends AbstractGreenHopperPageObject
{
    private final String ALL_REPORTS_PAGE = "com.atlassian.jira.jira-projects-plugin:report-page";
    private Subnavigator subnavigator;

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(chartSelectorIsVisible(elementFinder));
    }

    /**
     * Static so other page objects can poll for the selector without binding it; the condition
     * holds as soon as either element is visible.
     */
    public static TimedCondition chartSelectorIsVisible(final PageElementFinder elementFinder)
    {
        return Conditions.or(
            elementFinder.find(By.cssSelector(".subnavigator-trigger")).timed().isVisible(),
            elementFinder.find(By.cssSelector(".subnavigator-title")).timed().isVisible());
    }

    @Init
    public void bindSubnavigator()
    {
        subnavigator = pageBinder.bind(Subnavigator.class);
    }

    public List<Charts> getChartOptions()
    {
        List<Charts> options = Lists.newArrayList();
        // Labels with no matching Charts name are dropped, so the list keeps menu order but holds
        // only known charts.
        for (String chartLabel : subnavigator.getAllItems())
        {
            final Charts option = Charts.lookupByName(chartLabel);
            if (option != null)
            {
                options.add(option);
            }
        }

        return options;
    }

    public Charts getSelectedChart()
    {
        // Returns null when the title text is not the name of any Charts constant.
        return Charts.lookupByName(subnavigator.getTitleText());
    }

    public ChartView selectChart(Charts chart)
    {
        return selectChart(chart.getKey());
    }

    public ChartView selectChart(String chartKey)
    {
        subnavigator.selectItem(chartKey);
        return pageBinder.bind(ChartView.class);
    }

    public boolean hasChart(String chartKey)
    {
        return subnavigator.hasItemWithId(chartKey);
    }

    public AllReportsView openAllReports()
    {
        subnavigator.selectItem(ALL_REPORTS_PAGE);
        return pageBinder.bind(AllReportsView.class);
    }

    public boolean hasAllReportsOption()
    {
        return hasChart(ALL_REPORTS_PAGE);
    }
}
