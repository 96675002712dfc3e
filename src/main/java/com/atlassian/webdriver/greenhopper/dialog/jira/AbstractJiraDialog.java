package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

/**
 * Represents a generic jira dialog.
 */
public abstract class AbstractJiraDialog extends AbstractGreenHopperPageObject
{
    /**
     * Binding blocks until the container is visible, so subclasses must return an element that
     * shows once the dialog opens.
     */
    @WaitUntil
    public void waitUntilDialogVisible()
    {
        Poller.waitUntilTrue(getDialogContainer().timed().isVisible());
    }

    /**
     * Get the WebElement that contains the dialog. Use waitForDialogToClose() to wait until the dialog closes.
     *
     * @return A WebElement that contains the dialog.
     */
    public abstract PageElement getDialogContainer();

    /**
     * Shared close wait; subclasses call it after submit or cancel so the next step does not act
     * on a page still under the dialog.
     */
    public void waitForDialogToClose()
    {
        Poller.waitUntilFalse(getDialogContainer().timed().isVisible());
    }
}
