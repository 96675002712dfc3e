/*
 * Sets a status name through a searchable dropdown that is bound when the dialog is initialised.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.pageobjects.components.fields.MultiSelectSuggestion;
import com.atlassian.jira.pageobjects.components.fields.QueryableDropdownSelect;
import com.atlassian.pageobjects.binder.Init;

import org.openqa.selenium.By;

public class AddStatusDialog extends AbstractSimplifiedWorkflowDialog
{
    private static final By PARENT_SELECTOR = By.id("ghx-status-name-single-select");
    private static final By SUGGESTIONS_SELECTOR = By.id("ghx-status-name-suggestions");
    private QueryableDropdownSelect statusNameSelect;

    @Init
    public void init()
    {
        statusNameSelect = pageBinder.bind(QueryableDropdownSelect.class, PARENT_SELECTOR, SUGGESTIONS_SELECTOR);
    }

    /**
     * Waits for the dropdown, clears any earlier query and types the name. It then accepts
     * whichever suggestion is highlighted using the keyboard, so the chosen status is the first
     * active match and not necessarily an exact one.
     */
    public AddStatusDialog setNameField(String name)
    {
        waitForVisible(elementFinder.find(PARENT_SELECTOR));
        statusNameSelect.clearQuery().query(name);

        MultiSelectSuggestion activeSuggestion = statusNameSelect.getActiveSuggestion();
        statusNameSelect.acceptUsingKeyboard(activeSuggestion);
        return this;
    }


}
