/*
 * Drives the sprint edit dialog in a browser test: it waits until the dialog's form is shown, lets
 * a test fill or read the sprint name and goal, and closes the dialog by saving or cancelling.
 * Each closing action clicks a button inside the dialog container, waits for the AUI blanket
 * behind the dialog to disappear, and then binds a SprintReportView for the page underneath. The
 * getters return timed queries, so their values are read when a Poller or assertion evaluates
 * them, not when the getter is called.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.SprintReportView;

public class EditSprintDialog extends AbstractGreenHopperPageObject
{
    /**
     * Root of the dialog; every other element except the blanket is looked up within it.
     */
    @ElementBy(id = "ghx-sprint-edit")
    private PageElement container;

    @ElementBy(cssSelector = "form", within = "container")
    private PageElement form;

    @ElementBy(cssSelector = ".aui-blanket")
    private PageElement auiBlanket;

    @ElementBy(id = "sprint-name", within = "container")
    private PageElement sprintName;

    @ElementBy(id = "sprint-goal", within = "container")
    private PageElement sprintGoal;

    @ElementBy(id = "ghx-sprint-edit-dialog-confirm-button", within = "container")
    private PageElement buttonSave;

    @ElementBy(id = "ghx-sprint-edit-dialog-cancel-button", within = "container")
    private PageElement buttonCancel;

    @ElementBy(cssSelector =  ".aui-message-error", within = "container")
    private PageElement errorMessage;

    @WaitUntil
    public void waitForDialog() 
    {
        // Run by the page binder on bind; the form must be both in the DOM and visible before any
        // field is used.
        Poller.waitUntilTrue(Conditions.and(
                form.timed().isPresent(),
                form.timed().isVisible()
        ));
    }

    /**
     * Saves the form, and blocks until the dialog is closed.
     *
     * @return a fresh page instance
     */
    public SprintReportView save()
    {
        return save(true);
    }
    
    /**
     * Saves the form, and optionally blocks until the dialog is closed.
     * @param waitUntilDialogClosed whether to block until the dialog is closed
     * @return a fresh page instance
     */
    public SprintReportView save (boolean waitUntilDialogClosed)
    {
        buttonSave.click();
        // With false, the report view is bound straight after the click while the dialog may still
        // be open.
        if (waitUntilDialogClosed) Poller.waitUntilFalse(auiBlanket.timed().isVisible());
        
        return pageBinder.bind(SprintReportView.class);
    }

    public SprintReportView cancel()
    {
        buttonCancel.click();
        Poller.waitUntilFalse(auiBlanket.timed().isVisible());
        return pageBinder.bind(SprintReportView.class);
    }
    
    public EditSprintDialog setName(String name)
    {
        // Clearing first replaces the existing name rather than appending to it.
        sprintName.clear().type(name);
        return this;
    }

    public EditSprintDialog setGoal(String goal)
    {
        sprintGoal.clear().type(goal);
        return this;
    }

    public TimedQuery<String> getName()
    {
        return sprintName.timed().getValue();
    }

    public TimedQuery<String> getGoal()
    {
        return sprintGoal.timed().getValue();
    }

    public TimedQuery<String> getErrorMessage()
    {
        return errorMessage.timed().getText();
    }
    
    public TimedCondition isErrorMessagePresent()
    {
        return errorMessage.timed().isPresent();
    }
    
    public TimedCondition isErrorMessageVisible()
    {
        return errorMessage.timed().isVisible();
    }
}
