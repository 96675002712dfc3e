/*
 * Wraps the chart filter inline dialog found by DIALOG_ID; callers wait for it with waitVisible,
 * then close it with apply or cancel.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class ChartFiltersInlineDialog extends AbstractGreenHopperPageObject
{
    public static final String DIALOG_ID = "inline-dialog-chartFiltersInlineDialog";

    @ElementBy(id = DIALOG_ID)
    private PageElement viewElement;

    public ChartFiltersInlineDialog waitVisible()
    {
        Poller.waitUntilTrue(viewElement.timed().isVisible());
        return this;
    }

    public void apply()
    {
        viewElement.find(By.className("js-save-button")).click();
        // Waiting for the dialog to hide means apply returns only after the dialog has closed.
        Poller.waitUntilFalse(viewElement.timed().isVisible());
    }

    public void cancel()
    {
        // Unlike apply, this returns straight after the click, without waiting for the dialog to
        // close.
        viewElement.find(By.className("js-cancel-button")).click();
    }
}
