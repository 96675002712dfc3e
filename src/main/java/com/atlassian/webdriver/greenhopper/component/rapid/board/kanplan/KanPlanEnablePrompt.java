package com.atlassian.webdriver.greenhopper.component.rapid.board.kanplan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

/**
 * This represents the inline dialog prompting the user to enable KanPlan.
 */
public class KanPlanEnablePrompt extends AbstractGreenHopperPageObject {
    /**
     * All three elements use the UI_ACTION timeout type, so their waits follow that timeout
     * instead of the default one.
     */
    @ElementBy(className = "js-kanplan-enable-inline-dialog", timeoutType = TimeoutType.UI_ACTION)
    private PageElement inlineDialogContainer;
    @ElementBy(className = "helptip-next", timeoutType = TimeoutType.UI_ACTION)
    private PageElement nextButton;
    /**
     * This is scoped to the inline dialog because the bare class name "helptip-close" may also
     * match other help tips on the page.
     */
    @ElementBy(cssSelector = ".js-kanplan-enable-inline-dialog .helptip-close", timeoutType = TimeoutType.UI_ACTION)
    private PageElement dismissButton;

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(inlineDialogContainer.timed().isVisible());
    }

    /**
     * Dismiss the dialog by clicking the X button.
     */
    public void dismiss()
    {
        dismissButton.click();
        Poller.waitUntilFalse(inlineDialogContainer.timed().isVisible());
    }

    /**
     * Continue on to the full dialog.
     * @return The full dialog.
     */
    public KanPlanConvertDialog next()
    {
        // The prompt's own visibility is not waited on, and binding KanPlanConvertDialog blocks
        // until that dialog is visible.
        nextButton.click();
        return pageBinder.bind(KanPlanConvertDialog.class);
    }
}
