/*
 * Page object for the confirmation dialog with id ghx-kanplan-disable-confirmation. Binding waits
 * for its container to be visible. Confirm and cancel each click their button and then block until
 * the container is hidden, so callers continue only after the dialog has closed.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

public class DisableKanbanPlanDialog extends AbstractGreenHopperPageObject {
    @ElementBy (id = "ghx-kanplan-disable-confirmation")
    private PageElement dialogContainer;

    @ElementBy (cssSelector = "#ghx-kanplan-disable-confirmation .aui-button-primary")
    private PageElement confirmButton;

    @ElementBy (cssSelector = "#ghx-kanplan-disable-confirmation .button-panel-cancel-link")
    private PageElement cancelButton;

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(dialogContainer.timed().isVisible());
    }

    public void confirm()
    {
        confirmButton.click();
        waitUntilDisappear();
    }

    public void cancel()
    {
        cancelButton.click();
        waitUntilDisappear();
    }

    /**
     * Shared by confirm and cancel. It fails through the poller if the dialog is still visible
     * when the timeout runs out.
     */
    private void waitUntilDisappear()
    {
        Poller.waitUntilFalse(dialogContainer.timed().isVisible());
    }
}
