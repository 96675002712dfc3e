/*
 * Confirms the dialog for removing issues from a sprint, or exposes its cancel link, once the
 * dialog is visible.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class RemoveIssuesFromSprintDialog extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "ghx-remove-issues-from-sprint")
    private PageElement dialog;

    @ElementBy (className = "button-panel-cancel-link")
    private PageElement cancelLink;

    @WaitUntil
    private void waitUntil ()
    {
        Poller.waitUntilTrue("Expected the remove issue from sprint dialog to be visible", dialog.timed().isVisible());
    }

    public PageElement getRemoveButton()
    {
        // Looked up inside the dialog on each call; confirm clicks it without waiting for the
        // dialog to close or binding another page.
        return dialog.find(By.className("button-panel-button"));
    }

    public PageElement getCancelLink()
    {
        return cancelLink;
    }

    public void confirm()
    {
        getRemoveButton().click();
    }
}
