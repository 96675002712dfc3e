/*
 * Page object for one sprint filter on the board, located by the given locator. Each method looks
 * the element up again rather than caching it. Toggling clicks the sprint's toggle control, waits
 * until ghx-active reflects the new state, and then binds the page class the caller expects.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class SprintFilter extends AbstractGreenHopperPageObject
{
    private By locator;

    public SprintFilter(By locator)
    {
        this.locator = locator;
    }

    public String getName()
    {
        PageElement element = elementFinder.find(locator);
        return element.find(By.className("ghx-name")).getText();
    }

    public boolean isSelected()
    {
        PageElement element = elementFinder.find(locator);
        return element.hasClass("ghx-active");
    }

    public <T> T toggle(Class<T> expectedPage)
    {
        boolean oldSelected = isSelected();
        // The click targets the inner toggle control, but the active state is checked on the outer
        // element.
        elementFinder.find(locator).find(By.className("js-toggle-sprint")).click();

        boolean newSelected = !oldSelected;
        if (newSelected)
        {
            Poller.waitUntilTrue(elementFinder.find(locator).timed().hasClass("ghx-active"));
        }
        else
        {
            Poller.waitUntilFalse(elementFinder.find(locator).timed().hasClass("ghx-active"));
        }

        // Binding happens only after the class change, so the returned page sees the new filter
        // state.
        return pageBinder.bind(expectedPage);
    }

    public String getId()
    {
        final PageElement element = elementFinder.find(locator);
        return element.getAttribute("data-sprint-id");
    }
}
