// Stand-in for the host's UI test library (not the real one): a dialog holding a form, found by
// the dialog's id; binding waits until it is visible.
package com.atlassian.jira.pageobjects.dialogs;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class FormDialog
{
    @Inject
    private PageElementFinder dialogFinder;

    private final String dialogId;

    protected PageElement form;

    protected FormDialog(String dialogId)
    {
        this.dialogId = dialogId;
    }

    @WaitUntil
    private void waitUntilOpen()
    {
        assertDialogOpen();
        form = getDialogElement().find(By.tagName("form"));
    }

    protected PageElement getDialogElement()
    {
        return dialogFinder.find(By.id(dialogId));
    }

    protected void assertDialogOpen()
    {
        Poller.waitUntilTrue("Dialog " + dialogId + " is not open", getDialogElement().timed().isVisible());
    }

    protected void waitUntilClosed()
    {
        Poller.waitUntilFalse("Dialog " + dialogId + " did not close", getDialogElement().timed().isVisible());
    }

    protected static void setElement(PageElement element, String value)
    {
        element.clear().type(value);
    }

    protected void submit(PageElement button)
    {
        button.click();
    }

    /**
     * Clicks the dialog's button (or submit input) with this label.
     */
    protected void submit(String label)
    {
        submit(getDialogElement().find(By.xpath(".//button[normalize-space(.)='" + label + "'] | .//input[@value='" + label + "']")));
    }
}
