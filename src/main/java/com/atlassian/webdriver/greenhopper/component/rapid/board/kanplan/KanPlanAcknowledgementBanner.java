/*
 * Page object for a banner found by class name: binding waits until the banner container is
 * visible, and dismiss clicks the close element and then polls until the container is no longer
 * visible, so a caller can rely on the banner being gone once dismiss returns.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.kanplan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

/**
 * Represents the KanPlan acknowledgement banner.
 */
public class KanPlanAcknowledgementBanner extends AbstractGreenHopperPageObject {
    @ElementBy(className = "ghx-kanplan-ack")
    private PageElement bannerContainer;
    @ElementBy(className = "ghx-ack-close")
    private PageElement okButton;

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(bannerContainer.timed().isVisible());
    }

    /**
     * Dismiss the banner by clicking the close button.
     */
    public void dismiss()
    {
        okButton.click();
        Poller.waitUntilFalse(bannerContainer.timed().isVisible());
    }
}
