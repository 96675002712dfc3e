/*
 * Wraps the time frame inline dialog. waitVisible polls until the dialog shows, the period methods
 * read or click the timeframe button carrying the active class, and apply or cancel clicks the
 * matching button and then waits for the dialog to hide. openDialog in TimeFrames calls
 * waitVisible before returning this object.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class TimeFramesInlineDialog extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "inline-dialog-chartTimeFramesInlineDialog")
    private PageElement viewElement;

    public TimeFramesInlineDialog waitVisible()
    {
        Poller.waitUntilTrue(viewElement.timed().isVisible());
        return this;
    }

    public String getSelectedTimePeriodId()
    {
        // Only the button with the active class is read, and its data-timeframe-id is returned.
        final PageElement button = viewElement.find(By.cssSelector(".js-timeframe-button.active"));
        return button.getAttribute("data-timeframe-id");
    }

    public TimeFramesInlineDialog setSelectedTimePeriodId(String timePeriodId)
    {
        // The id is placed directly into an attribute selector, so it must match a button's
        // data-timeframe-id exactly. The method then polls until that button gains the active
        // class.
        final PageElement button = viewElement.find(By.cssSelector(".js-timeframe-button[data-timeframe-id=\"" + timePeriodId + "\"]"));
        button.click();
        Poller.waitUntilTrue(button.timed().hasClass("active"));
        return this;
    }

    public void apply()
    {
        viewElement.find(By.className("js-save-button")).click();
        // Waiting for the dialog to hide makes sure a caller does not act on the page while the
        // dialog is still closing.
        Poller.waitUntilFalse(viewElement.timed().isVisible());
    }

    public void cancel()
    {
        viewElement.find(By.className("js-cancel-button")).click();
        Poller.waitUntilFalse(viewElement.timed().isVisible());
    }
}
