/*
 * Page object for one entry in an issue context menu, found by element id. Binding waits until the
 * entry is visible and caches it, and click then acts on that cached element.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class IssueContextAction extends AbstractGreenHopperPageObject
{
    protected String id;

    protected PageElement link;

    public IssueContextAction(final String id)
    {
        this.id = id;
    }

    @WaitUntil
    private void waitUntil()
    {
        // The lookup uses the UI action timeout, and the result is stored so click can reuse it
        // without searching again.
        this.link = this.elementFinder.find(By.id(this.id), TimeoutType.UI_ACTION);
        Poller.waitUntilTrue(this.link.timed().isVisible());
    }

    public void click()
    {
        this.link.click();
    }
}
