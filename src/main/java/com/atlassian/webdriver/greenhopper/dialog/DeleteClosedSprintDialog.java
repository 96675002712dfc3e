/*
 * Confirms deletion of a closed sprint. Binding waits until the confirm button is visible, and
 * confirm clicks it and then blocks until the AUI blanket has closed.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import javax.inject.Inject;

/**
 * Represents the delete closed sprint confirmation dialog
 */
public class DeleteClosedSprintDialog extends AbstractGreenHopperPageObject
{
    @Inject
    private AUIBlanket auiBlanket;

    @ElementBy(id = "ghx-sprint-delete-dialog-confirm")
    private PageElement confirmButton;

    @WaitUntil
    private void waitForDialog() {
        Poller.waitUntilTrue(confirmButton.timed().isVisible());
    }

    public void confirm() {
        confirmButton.click();
        // Waiting for the blanket keeps the caller from acting on the page while the dialog is
        // still closing.
        auiBlanket.waitUntilClosed();
    }

}
