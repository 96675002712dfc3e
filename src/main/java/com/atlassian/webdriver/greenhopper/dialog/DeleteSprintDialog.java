package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.pageobjects.util.TraceContext;
import com.atlassian.jira.pageobjects.util.Tracer;
import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.inject.Inject;

import org.openqa.selenium.By;

/**
 * Represents the modal dialog that pops up when a user attempts to delete a sprint.
 */
public class DeleteSprintDialog extends AbstractGreenHopperPageObject {

    @Inject
    private TraceContext tracer;
    @Inject
    private AUIBlanket auiBlanket;
    @ElementBy(id = "ghx-remove-planned-sprint-confirm-dialog")
    private PageElement container;

    @WaitUntil
    public void waitForDialog() {
        Poller.waitUntilTrue(Conditions.and(container.timed().isPresent(), container.timed().isVisible()));
    }

    /**
     * Clicks the Confirm button on the dialog that pops up to confirm sprint delete
     */
    public void clickConfirm() {
        // The checkpoint is taken before the click so the deleted event that follows it is not
        // missed.
        Tracer checkpoint = tracer.checkpoint();
        // NO_PMD We can only be here if container is not null.
        container.find(By.className("aui-button")).click();
        // Blocks until the page reports gh.sprint.deleted after the checkpoint, which confirms the
        // server round trip before the blanket wait.
        tracer.waitFor(checkpoint, "gh.sprint.deleted");

        auiBlanket.waitUntilClosed();
    }
}
