package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.page.RapidViewConfigurationPage;

import org.openqa.selenium.By;

/**
 * Represents the modal dialog that pops up when a user chooses create advanced board
 */
public class CreateAdvancedViewDialog extends AbstractGreenHopperPageObject{
    @ElementBy(id = "ghx-dialog-create-view")
    private PageElement dialogContainer;

    @ElementBy(id = "ghx-create-advanced")
    private PageElement advancedContainer;

    @ElementBy(id = "ghx-view-name")
    private PageElement nameField;

    @ElementBy(id = "ghx-create-advanced-submit")
    private PageElement createButton;

    @ElementBy(id = "ghx-filter-picker")
    private PageElement savedFilterSelectContainer;

    private SingleSelect savedFilterSelect;

    @WaitUntil
    private void waitUntil()
    {
        // The message is reported when the dialog does not become visible in time, which makes a
        // failed bind easier to read.
        Poller.waitUntilTrue("Dialog container element not visible", dialogContainer.timed().isVisible());
    }

    @Init
    public void initialise(){
        // Binding here means the picker exists before any caller selects a filter; it depends on
        // the container being found when the page object is bound.
        savedFilterSelect = pageBinder.bind(SingleSelect.class, savedFilterSelectContainer);
    }
    /**
     * Sets name of the board.
     */
    public void setName(String name){
        nameField.type(name);
    }

    /**
     * Selects the filter in the advanced form. If the filter doesn't exist in the select box then an error will be
     * thrown.
     *
     * @param name name of the filter to select.
     */
    public CreateAdvancedViewDialog selectSavedFilter(String name){
        savedFilterSelect.select(name);
        return this;
    }

    /**
     * Try and find the error text, if no error is shown then this will return null
     *
     * @return the error text shown
     */
    public String getError()
    {
        PageElement errorElement = advancedContainer.find(By.className("ghx-error"));
        // The element is found lazily, so it is never null: null is answered unless the error is
        // present and visible, and otherwise its text.
        return errorElement.isPresent() && errorElement.isVisible() ? errorElement.getText() : null;
    }

    /**
     * Triggers a form submit. This will redirect to the {@link com.atlassian.webdriver.greenhopper.page.RapidViewConfigurationPage}. If
     * the input is invalid the wait for the form to close fails.
     *
     * @return an instance of the {@link com.atlassian.webdriver.greenhopper.page.RapidViewConfigurationPage}
     */
    public RapidViewConfigurationPage submit()
    {
        createButton.click();
        // A valid submit hides the advanced form, so waiting on that keeps the page bind below
        // from racing the redirect; invalid input leaves it visible and this wait times out.
        Poller.waitUntilFalse(advancedContainer.timed().isVisible());
        return pageBinder.bind(RapidViewConfigurationPage.class);
    }

    public void submitExpectingError(){
        // Does not wait for anything, so callers must poll for the error themselves, for example
        // through getError.
        createButton.click();

    }


    public CreateAdvancedViewDialog waitSubmitButtonEnabled(){
        // The button is treated as enabled only when the js-disabled class is absent, whatever the
        // HTML disabled attribute says.
        Poller.waitUntilFalse(createButton.timed().hasClass("js-disabled"));
        return this;
    }

    public CreateAdvancedViewDialog waitSubmitButtonDisabled(){
        Poller.waitUntilTrue(createButton.timed().hasClass("js-disabled"));
        return this;
    }
}
