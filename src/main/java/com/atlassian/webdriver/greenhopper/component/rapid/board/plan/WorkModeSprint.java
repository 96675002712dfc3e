/*
 * Page object for one sprint on the Rapid board, located by its data-sprint-id; binding waits
 * until that element is both present and visible. Both complete paths first make the sprint's
 * actions trigger visible by toggling the sprint when needed, then open the complete-sprint entry.
 * complete also confirms the dialog, waits for report mode and dismisses the success message,
 * while clickComplete stops with the dialog open for the caller to bind.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.TimedElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.GlobalMessageHandler;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.ReportMode;
import com.atlassian.webdriver.greenhopper.dialog.CompleteSprintDialog;

import javax.inject.Inject;

import org.hamcrest.Matchers;
import org.openqa.selenium.By;

/**
 * An individual sprint on the Rapid board in Work mode.
 */
public class WorkModeSprint extends AbstractGreenHopperPageObject
{
    private long sprintId;
    private By locator;

    @Inject
    private GlobalMessageHandler globalMessageHandler;

    public WorkModeSprint(long sprintId)
    {
        this.sprintId = sprintId;
        // For example, id 42 gives the selector .ghx-sprint[data-sprint-id='42'].
        this.locator = By.cssSelector(String.format(".ghx-sprint[data-sprint-id='%d']", this.sprintId));
    }

    @WaitUntil
    private void init()
    {
        TimedElement timedElement = elementFinder.find(locator).timed();
        Poller.waitUntil(Conditions.and(timedElement.isPresent(), timedElement.isVisible()), Matchers.is(true));
    }

    public String getIdAsString()
    {
        // String concatenation turns the primitive id into its decimal text, so 42 becomes "42".
        return "" + sprintId;
    }

    /**
     * Actually perform the Complete action.  If the Sprint is inactive, we activate it first so the Complete action is
     * available.
     * @deprecated Use {@link com.atlassian.webdriver.greenhopper.component.rapid.board.plan.WorkModeSprint#clickComplete} and bind the result to {@link com.atlassian.webdriver.greenhopper.dialog.CompleteSprintDialog}
     */
    @Deprecated
    public void complete()
    {
        PageElement sprintElement = elementFinder.find(locator);
        PageElement sprintTrigger = sprintElement.find(By.className("js-sprint-trigger"));
        // A hidden trigger leads to toggling the sprint, after which the sprint element and
        // trigger are found again instead of reusing the earlier handles.
        if (!sprintTrigger.isVisible())
        {
            sprintElement.find(By.className("js-toggle-sprint")).click();
            // Waits until the sprint carries the active class before looking for the trigger
            // again.
            Poller.waitUntilTrue(elementFinder.find(By.cssSelector(".ghx-active[data-sprint-id='" + sprintId + "']")).timed().isPresent());
            sprintElement = elementFinder.find(locator);
            sprintTrigger = sprintElement.find(By.className("js-sprint-trigger"));
        }

        sprintTrigger.click();
        elementFinder.find(By.id("ghx-complete-sprint")).click();

        // The order matters: the dialog is confirmed first, then binding ReportMode waits for the
        // page switch, and only then is the success message awaited.
        pageBinder.bind(CompleteSprintDialog.class).clickComplete();
        pageBinder.bind(ReportMode.class); // We will be in report mode at the end.
        globalMessageHandler.waitForSuccessMessageAndDismiss("Expected success message on sprint completion", "Sprint successfully completed");
    }

    public void clickComplete()
    {
        PageElement sprintElement = elementFinder.find(locator);
        PageElement sprintTrigger = sprintElement.find(By.className("js-sprint-trigger"));
        // Same toggle-and-refind steps as complete; the dialog opened at the end is left for the
        // caller to bind.
        if (!sprintTrigger.isVisible())
        {
            sprintElement.find(By.className("js-toggle-sprint")).click();
            Poller.waitUntilTrue(elementFinder.find(By.cssSelector(".ghx-active[data-sprint-id='" + sprintId + "']")).timed().isPresent());
            sprintElement = elementFinder.find(locator);
            sprintTrigger = sprintElement.find(By.className("js-sprint-trigger"));
        }

        sprintTrigger.click();
        elementFinder.find(By.id("ghx-complete-sprint")).click();
    }

}
