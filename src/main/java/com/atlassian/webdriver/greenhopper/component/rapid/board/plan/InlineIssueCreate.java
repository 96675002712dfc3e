/*
 * Drives an inline issue-create widget found inside a given scope element: binding waits for the
 * widget's trigger to show, then createIssue opens the text area when needed, types the summary
 * followed by Enter, and waits for the field to empty.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class InlineIssueCreate extends AbstractGreenHopperPageObject
{
    private PageElement scope;
    private PageElement iicTrigger;
    private PageElement iicTextArea;

    public InlineIssueCreate(PageElement scope)
    {
        this.scope = scope;
        iicTrigger = scope.find(By.className("iic-trigger"));
        iicTextArea = scope.find(By.cssSelector(".iic-widget textarea"));
    }

    @WaitUntil
    private void waitUntilTriggerIsVisible()
    {
        Poller.waitUntilTrue(iicTrigger.timed().isVisible());
    }

    public void createIssue(String issueSummary)
    {
        // The trigger is clicked only while the text area is hidden, so repeat calls type straight
        // into an already open widget.
        if (!iicTextArea.isVisible())
        {
            iicTrigger.click();
            Poller.waitUntilTrue(iicTextArea.timed().isVisible());
        }

        iicTextArea.type(issueSummary).type(Keys.RETURN);
        
        // The method returns once the text area's value has gone back to empty after Enter.
        Poller.waitUntilTrue(iicTextArea.timed().hasValue(""));
    }
}
