/*
 * Confirmation dialog for deleting an issue, whose container is given as a locator at
 * construction. submit and cancel each click their button, poll until the container found by that
 * locator is hidden, and then bind and return the board page.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;

import org.openqa.selenium.By;

public class DeleteDialog extends AbstractGreenHopperPageObject
{
    By dialogLocator;

    @ElementBy(id = "delete-issue-submit")
    PageElement submitButton;

    @ElementBy(id = "delete-issue-cancel")
    PageElement cancelButton;

    /**
     * JiraDialogs passes By.id("delete-issue-dialog"); closeDialog reads this locator to know
     * which element to wait on.
     */
    public DeleteDialog(By dialogLocator)
    {
        this.dialogLocator = dialogLocator;
    }


    public RapidBoardPage submit()
    {
        submitButton.click();
        return closeDialog();
    }

    public RapidBoardPage cancel()
    {
        cancelButton.click();
        return closeDialog();
    }

    private RapidBoardPage closeDialog()
    {

        Poller.waitUntilFalse("Dialog with locator " + dialogLocator + "did not become invisible",
                elementFinder.find(dialogLocator).timed().isVisible());

        return pageBinder.bind(RapidBoardPage.class);
    }
}
