/*
 * Quick edit-issue dialog. Binding waits until the element with id edit-issue-dialog is visible,
 * and setSummary replaces the summary text. submit and cancel each click their button, then poll
 * until that dialog is hidden again.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * Models Jira's quick edit dialog.
 */
public class QuickEditDialog extends AbstractGreenHopperPageObject
{
    By dialogLocator = By.id("edit-issue-dialog");
    @ElementBy (id = "edit-issue-submit")
    PageElement submitButton;
    /**
     * Cancel is a link under .buttons inside the edit dialog and is matched by its class, because
     * it is located without an id.
     */
    @ElementBy (cssSelector = "#edit-issue-dialog .buttons a.cancel")
    PageElement cancelButton;
    @ElementBy (id = "summary")
    PageElement summaryField;

    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(elementFinder.find(dialogLocator).timed().isVisible());
    }

    public QuickEditDialog setSummary(String summary)
    {
        // Clicks first to focus the field, then replaces the summary it holds.
        summaryField.click();
        summaryField.clear().type(summary);
        return this;
    }

    public void submit()
    {
        submitButton.click();
        // The locator is resolved again on each call, so the wait works on a fresh lookup of the
        // dialog rather than on a stored element.
        Poller.waitUntilFalse(elementFinder.find(dialogLocator).timed().isVisible());
    }

    public void cancel()
    {
        cancelButton.click();
        Poller.waitUntilFalse(elementFinder.find(dialogLocator).timed().isVisible());
    }
}
