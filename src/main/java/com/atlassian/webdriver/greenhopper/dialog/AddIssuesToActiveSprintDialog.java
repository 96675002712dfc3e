/*
 * Models the dialog for adding issues to the active sprint. Binding waits until the dialog is
 * visible. confirm clicks its add button and returns after the blanket closes.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.inject.Inject;

import org.openqa.selenium.By;

public class AddIssuesToActiveSprintDialog extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "ghx-add-issues-to-active-sprint")
    private PageElement dialog;

    @ElementBy(className = "button-panel-cancel-link")
    private PageElement cancelLink;

    @Inject
    private AUIBlanket auiBlanket;

    @WaitUntil
    private void waitUntil() {
        Poller.waitUntilTrue("Expected the add issue to sprint dialog to be visible", dialog.timed().isVisible());
    }

    public void confirm() {
        getAddButton().click();
        auiBlanket.waitUntilClosed();
    }
    
    /**
     * Returns the condition without evaluating it, so the caller chooses whether to wait for it or
     * negate it.
     */
    public TimedCondition isPresent() {
        return dialog.timed().isPresent();
    }

    /**
     * The lookup is scoped to the dialog, so buttons with the same class elsewhere on the page are
     * not matched.
     */
    private PageElement getAddButton() {
        return dialog.find(By.className("button-panel-button"));
    }
}
