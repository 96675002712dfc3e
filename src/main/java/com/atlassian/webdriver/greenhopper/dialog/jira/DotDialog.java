/*
 * Drives the issue-operations dialog through a queryable dropdown bound at init. executeCommand
 * types a query and accepts the highlighted suggestion with the keyboard. Like close, it then
 * polls until the dialog container is hidden. isDialogVisible exposes that same condition to
 * callers.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.jira.pageobjects.components.fields.AutoComplete;
import com.atlassian.jira.pageobjects.components.fields.MultiSelectSuggestion;
import com.atlassian.jira.pageobjects.components.fields.QueryableDropdownSelect;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * Page object that wraps 'Issue Operations' (aka "The Dot Dialog").
* <p/>
 * It allows running JIRA actions without reloading the page and provides handy keyboard navigation for typing them in.
 */
public class DotDialog extends AbstractGreenHopperPageObject
{
    private static final By OPERATIONS_CONTAINER_SELECTOR = By.id("issueactions-queryable-container");

    private static final By SUGGESTIONS_SELECTOR = By.id("issueactions-suggestions");

    @ElementBy(id = "aui-dialog-close")
    private PageElement closeControl;

    @ElementBy(id = "issue-actions-dialog")
    private PageElement dialogContainer;

    private QueryableDropdownSelect operations;

    @Init
    public void init()
    {
        // Bound from two locators, pairing the query input container with the separate suggestions
        // list that the dropdown reads its matches from.
        operations = pageBinder.bind(QueryableDropdownSelect.class, OPERATIONS_CONTAINER_SELECTOR, SUGGESTIONS_SELECTOR);
    }

    /**
     * Type command into issue operations dialog.
     * @param command The command
     */
    public void executeCommand(final CharSequence command)
    {
        final AutoComplete query = operations.query(command.toString());

        // Takes whichever suggestion is active after typing, so the command text must be specific
        // enough that the wanted operation is the highlighted one.
        final MultiSelectSuggestion selectedSuggestion = query.getActiveSuggestion();
        query.acceptUsingKeyboard(selectedSuggestion);
        // Running an operation closes the dialog, so waiting here lets the caller continue only
        // once the dialog has gone.
        waitForDialogToClose();
    }

    public void close()
    {
        closeControl.click();
        waitForDialogToClose();
    }

    private void waitForDialogToClose()
    {
        Poller.waitUntilFalse(isDialogVisible());
    }

    public TimedCondition isDialogVisible()
    {
        return dialogContainer.timed().isVisible();
    }
}
