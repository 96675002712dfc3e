/*
 * Represents the empty-state message shown on the board. Binding first polls until the message
 * container is visible and then until its heading is visible. The heading text is read once, while
 * the container, heading and action link checks return timed conditions for callers to poll.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

public class NoActiveSprintsMessage extends AbstractGreenHopperPageObject
{
    public static final String ISSUES_FILTERED = "Issues are currently filtered";
    @ElementBy(className = "ghx-no-active-sprint-message")
    private PageElement container;

    @ElementBy(cssSelector = ".ghx-no-active-sprint-content h3")
    private PageElement heading;

    @ElementBy(cssSelector = ".ghx-no-active-sprint-content p a")
    private PageElement actionLink;

    @WaitUntil
    private void waitUntil()
    {
        // The container is checked first so that a failure says whether the whole message or only
        // its heading is missing.
        Poller.waitUntilTrue("Container should be visible", isEmptyStateMessageVisible());
        Poller.waitUntilTrue("Header should be visible", isHeadingVisible());
    }

    public TimedCondition isEmptyStateMessageVisible()
    {
        return container.timed().isVisible();
    }

    public TimedCondition isHeadingVisible()
    {
        return heading.timed().isVisible();
    }

    public String getHeadingContent()
    {
        return heading.getText();
    }

    public TimedCondition isActionLinkAvailable()
    {
        return actionLink.timed().isVisible();
    }

    /**
     * Clicks without waiting, so callers may want to poll isActionLinkAvailable first.
     */
    public void triggerClickOnActionLink()
    {
        actionLink.click();
    }

}
