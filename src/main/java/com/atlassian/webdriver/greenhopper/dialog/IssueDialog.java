/*
 * Waits for an issue dialog whose element id is given at construction, submits its workflow
 * transition, and then waits for the AUI blanket to close.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.inject.Inject;

import org.openqa.selenium.By;

public class IssueDialog extends AbstractGreenHopperPageObject
{
    private final String id;

    private PageElement container;

    @Inject
    private AUIBlanket auiBlanket;

    public IssueDialog(String id)
    {
        this.id = id;
    }

    @WaitUntil
    public void waitForDialog()
    {
        // The container is resolved here rather than by annotation because its id is only known at
        // runtime; clickResolveOrClose depends on this having run first.
        container = elementFinder.find(By.id(id));
        Poller.waitUntilTrue(Conditions.and(
                container.timed().isPresent(),
                container.timed().isVisible()));
    }

    public void clickResolveOrClose()
    {
        container.find(By.id("issue-workflow-transition-submit")).click();
        auiBlanket.waitUntilClosed();
    }
}
