/*
 * Fills in the details step of project creation. Name and key are typed into their form inputs,
 * and the lead is chosen through a single-select widget bound at init. Each setter first checks
 * that the dialog is open and returns this, so calls chain as
 * setName(...).setKey(...).setLead(...).submit(). Submitting waits for the dialog to close before
 * binding the board page.
 */
package com.atlassian.webdriver.greenhopper.dialog.createproject;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;
import com.google.inject.Inject;

public class CreateProjectDialogProjectDetails extends CreateProjectDialog
{


    @ElementBy (name = "name")
    private PageElement nameElement;
    @ElementBy (name = "key")
    private PageElement keyElement;
    /**
     * Takes the parent of the element with id lead-single-select; init binds the SingleSelect
     * widget to that container rather than to the inner element.
     */
    @ElementBy (xpath = "//*[@id=\"lead-single-select\"]/..")
    private PageElement leadElement;
    @ElementBy (cssSelector = ".add-project-dialog-create-button.pt-submit-button")
    private PageElement submit;


    private SingleSelect leadSelect;
    @Inject private PageBinder  binder;

    @Init
    public void init()
    {
        leadSelect = binder.bind(SingleSelect.class, leadElement);
    }

    public CreateProjectDialogProjectDetails setName(String name)
    {
        assertDialogOpen();
        setElement(nameElement, name);
        return this;
    }

    public CreateProjectDialogProjectDetails setKey(String key)
    {
        assertDialogOpen();
        setElement(keyElement, key);
        return this;
    }

    public CreateProjectDialogProjectDetails setLead(String lead)
    {
        assertDialogOpen();
        leadSelect.select(lead);
        return this;
    }

    public RapidBoardPage submit()
    {
        submit(submit);

        // wait for the dialog to disappear.
        Poller.waitUntilFalse("Dialog is not closed", isOpen());

        // This line is reached only after the poll above succeeds. If the dialog stays open, the
        // poll fails with "Dialog is not closed" and no board page is bound.
        return binder.bind(RapidBoardPage.class);
    }
}
