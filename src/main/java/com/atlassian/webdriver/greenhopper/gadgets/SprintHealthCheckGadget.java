/*
 * Sprint health gadget read from the dashboard page without any iframe switch; it counts as
 * rendered once a .ag-progress-group element exists, and it is configured through the dashboard
 * item screen.
 */
package com.atlassian.webdriver.greenhopper.gadgets;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.gadgets.config.DashboardItemConfigScreen;
import com.atlassian.webdriver.greenhopper.gadgets.config.GadgetConfigPage;

import org.openqa.selenium.By;

public class SprintHealthCheckGadget extends AgileGadget
{
    public static final String TITLE = "Sprint Health Gadget";

    /**
     * This private field shadows the parent's h2.gg-name field, because this gadget shows its
     * board name under the ag-name-board class instead.
     */
    @ElementBy (className = "ag-name-board")
    private PageElement boardName;

    public SprintHealthCheckGadget(String id)
    {
        super(id);
    }

    /**
     * Checks presence rather than visibility, so an error message that is in the page but hidden
     * still makes the condition true.
     */
    public TimedCondition hasErrorMessage()
    {
        return finder.find(By.cssSelector(".aui-message.aui-message-error")).timed().isPresent();
    }

    @Override
    public TimedCondition hasRendered()
    {
        return finder.find(By.cssSelector(".ag-progress-group")).timed().isPresent();
    }

    @Override
    public GadgetConfigPage bindConfigurationPage()
    {
        return pageBinder.bind(DashboardItemConfigScreen.class);
    }

    @Override
    public TimedCondition hasBoardNameDisplayed()
    {
        return boardName.timed().isVisible();
    }
}
