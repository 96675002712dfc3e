/*
 * Page object for the quick filters configuration pane; binding blocks, through the WaitUntil
 * hook, until the element with id ghx-config-quickFilters is visible.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class QuickFiltersPane extends AbstractGreenHopperPageObject
{
    @WaitUntil
    public void waitUntilVisible()
    {
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-config-quickFilters")).timed().isVisible());
    }
}
