/*
 * Fills in the name and projects of a new board in the create view dialog and submits it. The
 * binder waits for the dialog to be visible and then binds the projects multi-select, so the
 * fields are usable once binding returns. Submitting clicks the create button, waits until the
 * dialog is no longer visible and binds the RapidBoardPage.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.MultiSelect;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;
import com.atlassian.webdriver.greenhopper.util.WebdriverUtils;

import org.openqa.selenium.By;

public class ViewNameAndProjectsDialog extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "ghx-dialog-create-view")
    private PageElement dialogContainer;

    @ElementBy (id = "ghx-dialog-create-view-viewname")
    private PageElement viewNameField;

    /**
     * Bound in initialise from the multi-select's id, since it is a page object of its own rather
     * than an element.
     */
    private MultiSelect viewProjectsMultiSelect;

    @ElementBy (cssSelector = ".dialog-button-panel .ghx-next")
    private PageElement createButton;

    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue("Dialog container element not visible", dialogContainer.timed().isVisible());
    }

    @Init
    public void initialise()
    {
        viewProjectsMultiSelect = pageBinder.bind(MultiSelect.class, "ghx-dialog-create-view-viewprojects");
    }

    public ViewNameAndProjectsDialog setName(String viewName)
    {
        // Types without clearing, so it appends to any existing name.
        viewNameField.type(viewName);
        return this;
    }

    public ViewNameAndProjectsDialog addProject(String project)
    {
        viewProjectsMultiSelect.add(project);
        return this;
    }

    public ViewNameAndProjectsDialog removeProject(String project)
    {
        viewProjectsMultiSelect.remove(project);
        return this;
    }

    public RapidBoardPage submit()
    {
        createButton.click();
        WebdriverUtils.waitUntilElementIsNotVisible(driver, By.id("ghx-dialog-create-view"));
        return pageBinder.bind(RapidBoardPage.class);
    }

    public ViewNameAndProjectsDialog waitSubmitButtonEnabled()
    {
        // The enabled state is read from the js-disabled class, not from the disabled attribute.
        Poller.waitUntilFalse(createButton.timed().hasClass("js-disabled"));
        return this;
    }

    public ViewNameAndProjectsDialog waitSubmitButtonDisabled()
    {
        Poller.waitUntilTrue(createButton.timed().hasClass("js-disabled"));
        return this;
    }
}
