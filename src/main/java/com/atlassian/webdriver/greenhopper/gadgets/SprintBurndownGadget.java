/*
 * Burndown gadget rendered inside an iframe: it counts as rendered once the ghx-chart-view element
 * is visible, and its configuration page is the iframe config screen.
 */
package com.atlassian.webdriver.greenhopper.gadgets;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.gadgets.config.IframeGadgetConfigScreen;

public class SprintBurndownGadget extends AgileGadget
{
    public static final String TITLE = "Sprint Burndown Gadget";

    @ElementBy (id = "ghx-chart-view")
    private PageElement burndownChart;

    public SprintBurndownGadget(String id)
    {
        super(id);
    }

    @Override
    public TimedCondition hasRendered()
    {
        switchToIframe();
        return burndownChart.timed().isVisible();
    }

    @Override
    public IframeGadgetConfigScreen bindConfigurationPage()
    {
        switchToIframe();
        return pageBinder.bind(IframeGadgetConfigScreen.class);
    }

}
