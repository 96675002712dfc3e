package com.atlassian.webdriver.greenhopper.component.rapid.board.kanplan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;

import javax.inject.Inject;

/**
 * This represents the KanPlan conversion dialog that allows the user to convert a board to KanPlan.
 */
public class KanPlanConvertDialog extends AbstractGreenHopperPageObject {
    @ElementBy(id = "ghx-kanplan-convert")
    private PageElement dialogContainer;
    @ElementBy(within = "dialogContainer", className = "aui-button-primary")
    private PageElement autoConvertButton;
    @ElementBy(within = "dialogContainer", className = "aui-iconfont-close-dialog")
    private PageElement closeLink;

    @Inject
    private Timeouts timeouts;

    @WaitUntil
    public void waitUntil()
    {
        // Binding blocks until the dialog container is visible, which means the buttons found
        // within it can be clicked.
        Poller.waitUntilTrue(dialogContainer.timed().isVisible());
    }

    /**
     * Close the dialog by clicking its close link.
     */
    public void close()
    {
        closeLink.click();
        // The close waits for the dialog to hide, so the caller never acts while it still covers
        // the page.
        Poller.waitUntilFalse(dialogContainer.timed().isVisible());
    }

    /**
     * Automatically convert into KanPlan mode.
     * @return the default work mode bound to the page.
     */
    public WorkMode autoConvert()
    {
        autoConvertButton.click();
        // WorkMode is bound only after the dialog has gone, so binding does not see the page while
        // it is mid-conversion.
        Poller.waitUntilFalse(dialogContainer.timed().isVisible());
        return pageBinder.bind(WorkMode.class);
    }
}
