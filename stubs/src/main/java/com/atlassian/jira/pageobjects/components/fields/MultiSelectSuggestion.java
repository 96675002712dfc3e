// Stand-in for the host's UI test library (not the real one): one suggestion of a query field.
package com.atlassian.jira.pageobjects.components.fields;

import com.atlassian.pageobjects.elements.PageElement;

public class MultiSelectSuggestion
{
    final PageElement element;

    MultiSelectSuggestion(PageElement element)
    {
        this.element = element;
    }
}
