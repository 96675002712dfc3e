/*
 * Binds to the first AUI message inside a container picked by the caller's locator, and holds
 * binding until that message is visible.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * A message in the given container; binding waits until one is shown.
 */
public class JiraAuiMessage extends AbstractGreenHopperPageObject
{
    private final By containerLocator;

    protected PageElement message;

    public JiraAuiMessage(By containerLocator)
    {
        this.containerLocator = containerLocator;
    }

    @WaitUntil
    private void waitUntilShown()
    {
        // The lookup runs here rather than in the constructor, so subclasses can rely on message
        // only after binding has run this method.
        message = elementFinder.find(containerLocator).find(By.className("aui-message"));
        Poller.waitUntilTrue(message.timed().isVisible());
    }
}
