package com.atlassian.webdriver.greenhopper.component;

/**
 * The multi-select of the given id; the host's own one does the work.
 */
public class MultiSelect extends com.atlassian.jira.pageobjects.components.fields.MultiSelect
{
    /**
     * Nothing is added here; the host's multi-select does all the work.
     */
    public MultiSelect(String id)
    {
        super(id);
    }
}
