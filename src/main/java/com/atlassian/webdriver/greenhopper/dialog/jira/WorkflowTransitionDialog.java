/*
 * Page object for a workflow transition dialog: submit and cancel each click their button, then
 * block until no element with the aui-dialog-open class is visible.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.util.WebdriverUtils;

import org.openqa.selenium.By;

public class WorkflowTransitionDialog extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "issue-workflow-transition-submit")
    private PageElement submitControl;

    @ElementBy (id = "issue-workflow-transition-cancel")
    private PageElement cancelControl;

    /**
     * Returns only after the dialog has closed, so the caller's next step does not run against the
     * still-open dialog.
     */
    public void submit() {
        submitControl.click();
        waitForDialogToClose();
    }

    public void cancel() {
        cancelControl.click();
        waitForDialogToClose();
    }

    private void waitForDialogToClose() {
        WebdriverUtils.waitUntilElementIsNotVisible(driver, By.className("aui-dialog-open"));
    }

}
