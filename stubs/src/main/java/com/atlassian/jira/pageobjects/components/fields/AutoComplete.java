// Stand-in for the host's UI test library (not the real one): a query field with a list of
// suggestions, one of them active.
package com.atlassian.jira.pageobjects.components.fields;

public interface AutoComplete
{
    MultiSelectSuggestion getActiveSuggestion();

    AutoComplete acceptUsingKeyboard(MultiSelectSuggestion suggestion);
}
