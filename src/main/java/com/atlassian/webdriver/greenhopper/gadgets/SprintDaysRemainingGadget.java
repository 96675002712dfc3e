/*
 * Days-remaining gadget shown directly in the dashboard rather than in an iframe, so neither
 * method switches frames; it counts as rendered once a .ghx-remaining-value element is visible,
 * and it is configured through the dashboard item screen.
 */
package com.atlassian.webdriver.greenhopper.gadgets;

import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.gadgets.config.DashboardItemConfigScreen;
import com.atlassian.webdriver.greenhopper.gadgets.config.GadgetConfigPage;

import org.openqa.selenium.By;

public class SprintDaysRemainingGadget extends AgileGadget
{
    public static final String TITLE = "Days Remaining in Sprint Gadget";

    public SprintDaysRemainingGadget(String id)
    {
        super(id);
    }

    @Override
    public TimedCondition hasRendered()
    {
        return finder.find(By.cssSelector(".ghx-remaining-value")).timed().isVisible();
    }

    @Override
    public GadgetConfigPage bindConfigurationPage()
    {
        return pageBinder.bind(DashboardItemConfigScreen.class);
    }
}
