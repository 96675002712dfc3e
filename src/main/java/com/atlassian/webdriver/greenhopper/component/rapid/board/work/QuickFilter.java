/*
 * Page object for one quick filter button found by the given locator; binding waits until it is
 * visible and then caches the element. Selection state is read from the ghx-active class, and
 * toggle waits until that class reflects the new state.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class QuickFilter extends AbstractGreenHopperPageObject
{
    private By locator;
    private PageElement button;

    public QuickFilter(By locator)
    {
        this.locator = locator;
    }

    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(elementFinder.find(locator).timed().isVisible());
        button = elementFinder.find(locator);
    }

    public String getName()
    {
        return button.getText();
    }

    public boolean isSelected()
    {
        return button.hasClass("ghx-active");
    }

    /**
     * Clicks only when the button is not already active, so repeated calls leave it selected.
     */
    public void ensureSelected()
    {
        if (!isSelected())
        {
            toggle();
        }
    }

    /**
     * Clicks only when the button is active, so repeated calls leave it unselected.
     */
    public void ensureUnselected()
    {
        if (isSelected())
        {
            toggle();
        }
    }

    public boolean toggle()
    {
        boolean oldSelected = isSelected();
        button.click();

        // The expected state is the inverse of the state read before the click, and the poll waits
        // for the page to show it.
        boolean newSelected = !oldSelected;
        if (newSelected)
        {
            Poller.waitUntilTrue(button.timed().hasClass("ghx-active"));
        }
        else
        {
            Poller.waitUntilFalse(button.timed().hasClass("ghx-active"));
        }

        return newSelected;
    }

    public String getId()
    {
        return button.getAttribute("data-filter-id");
    }
}
