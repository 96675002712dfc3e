/*
 * Generic two-button dialog identified only by the ids of its submit and cancel controls. Each
 * control is looked up afresh by id when it is used. After a click, the driver and a locator for
 * class aui-dialog-open are handed to WebdriverUtils.waitUntilElementIsNotVisible.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.util.WebdriverUtils;

import org.openqa.selenium.By;

/**
 * Represents a generic dialog of green hopper.
 * It contains two controls - submit and cancel.
 */
public class SubmitCancelDialog extends AbstractGreenHopperPageObject
{
    private final String submitControlId;
    private final String cancelControlId;

    public SubmitCancelDialog(final String submitControlId, final String cancelControlId)
    {
        this.submitControlId = submitControlId;
        this.cancelControlId = cancelControlId;
    }

    public void submit()
    {
        getSubmitControl().click();
        waitForDialogToClose();
    }

    public void cancel()
    {
        getCancelControl().click();
        waitForDialogToClose();
    }

    private PageElement getSubmitControl()
    {
        return elementFinder.find(By.id(submitControlId));
    }

    public PageElement getCancelControl()
    {
        return elementFinder.find(By.id(cancelControlId));
    }

    private void waitForDialogToClose()
    {
        // The wait uses the shared open-dialog class rather than either control id, so it does not
        // depend on which dialog this object stands for.
        WebdriverUtils.waitUntilElementIsNotVisible(driver, By.className("aui-dialog-open"));
    }
}
