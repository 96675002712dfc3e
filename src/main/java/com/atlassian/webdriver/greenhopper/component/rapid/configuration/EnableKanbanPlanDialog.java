/*
 * Page object for the ghx-kanplan-enable-confirmation dialog, which offers two actions. The
 * primary button enables the backlog, and the container's second-child button creates a backlog
 * column. Binding waits for the container to appear. Either action clicks its button, then waits
 * for the container to hide and for the blanket to close.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.inject.Inject;

public class EnableKanbanPlanDialog extends AbstractGreenHopperPageObject {
    @ElementBy (id = "ghx-kanplan-enable-confirmation")
    private PageElement dialogContainer;

    @ElementBy (cssSelector = "#ghx-kanplan-enable-confirmation .aui-button-primary")
    private PageElement enableKanPlanBacklogButton;

    /**
     * nth-child(2) picks the button by position, so reordering the dialog's buttons would change
     * which action this clicks.
     */
    @ElementBy (cssSelector = "#ghx-kanplan-enable-confirmation .aui-button:nth-child(2)")
    private PageElement createBacklogColumnButton;

    @Inject
    private AUIBlanket auiBlanket;

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(dialogContainer.timed().isVisible());
    }

    public void enableKanPlanBacklog()
    {
        enableKanPlanBacklogButton.click();
        waitUntilDisappear();
    }

    public void createBacklogColumn()
    {
        createBacklogColumnButton.click();
        waitUntilDisappear();
    }

    /**
     * The blanket is awaited after the container, so the page behind the dialog is usable again
     * before either action returns.
     */
    private void waitUntilDisappear()
    {
        Poller.waitUntilFalse(dialogContainer.timed().isVisible());
        auiBlanket.waitUntilClosed();
    }
}
