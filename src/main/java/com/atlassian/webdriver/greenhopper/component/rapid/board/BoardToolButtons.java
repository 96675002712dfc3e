/*
 * Reads the board's view sections, waiting at bind time until one is visible, and returns the
 * sections or their texts in page order.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.openqa.selenium.By;

public final class BoardToolButtons extends AbstractGreenHopperPageObject
{
    @ElementBy(className = "ghx-view-section")
    private PageElement sections;

    // Wait until the view sections are shown before binding
    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(sections.timed().isVisible());
    }

    public List<PageElement> getSections()
    {
        // Queried afresh on each call, unlike the single sections field used only for the bind
        // wait.
        return elementFinder.findAll(By.cssSelector(".ghx-view-section"));
    }

    public List<String> getButtonNames()
    {
        // newArrayList copies the lazy transform, so getText runs once per section here.
        return Lists.newArrayList(Iterables.transform(getSections(), new Function<PageElement, String>()
        {
            @Override
            public String apply(final PageElement pageElement)
            {
                return pageElement.getText();
            }
        }));
    }
}
