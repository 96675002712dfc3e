/*
 * Steps through the three-page dialog that converts a board's workflow to a simplified one.
 * waitForDialog must be called first: it is not annotated for the binder, and it collects the
 * dialog's next buttons and step panels, which the later steps read by position. Each step waits
 * for its panel and button, then clicks; the last step also polls until the board configuration
 * shows the add status control.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.common.base.Supplier;
import com.google.inject.Inject;

import java.util.List;

import org.openqa.selenium.By;

public class SimplifyWorkflowDialog extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "ghx-dialog-convert-workflow")
    private PageElement container;

    @Inject
    private Timeouts timeouts;

    /**
     * Index i of nextButtons belongs to index i of containers; steps 0 to 2 need at least three of
     * each to have been found.
     */
    List<PageElement> nextButtons;
    List<PageElement> containers;

    private void waitForVisible(PageElement element)
    {
        Poller.waitUntilTrue("Expected element to be visible", element.timed().isVisible());
    }

    public SimplifyWorkflowDialog waitForDialog()
    {
        waitForVisible(container);
        nextButtons = container.findAll(By.className("button-panel-button"));
        containers = container.findAll(By.className("dialog-components"));
        return this;
    }

    public SimplifyWorkflowDialog dismissMessage()
    {
        doStep(0);
        return this;
    }

    public SimplifyWorkflowDialog simplifyWorkflow()
    {
        doStep(1);
        return this;
    }

    public SimplifyWorkflowDialog acknowledgeCompletion()
    {
        doStep(2);
        // The condition carries the AJAX action timeout from the injected Timeouts.
        Poller.waitUntilTrue(Conditions.forSupplier(
                timeouts.timeoutFor(TimeoutType.AJAX_ACTION),
                new WorkflowIsSimplified()));
        return this;
    }

    private void doStep(int index)
    {
        waitForVisible(containers.get(index));
        // A visible button may still be disabled, so the click waits for it to be enabled.
        Poller.waitUntilTrue("Expected button to be enabled", nextButtons.get(index).timed().isEnabled());
        nextButtons.get(index).click();
    }

    // Treats the workflow as simplified once the add status control is visible
    private class WorkflowIsSimplified implements Supplier<Boolean>
    {
        private PageElement pageElement;
        private int expectedCount;

        @Override
        public Boolean get()
        {
            return elementFinder.find(By.id("ghx-config-addstatus")).isVisible();
        }
    }
}
