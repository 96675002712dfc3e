// Stand-in for the host's UI test library (not the real one): an inline-editable text custom
// field: shown in #customfield_N-val, edited in the input #customfield_N.
package com.atlassian.jira.plugin.issuenav.pageobjects.fields;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class InlineTextCustomField
{
    @Inject
    protected PageElementFinder finder;

    private final long fieldId;

    public InlineTextCustomField(long fieldId)
    {
        this.fieldId = fieldId;
    }

    public String getId()
    {
        return "customfield_" + fieldId;
    }

    public PageElement getInput()
    {
        return finder.find(By.id(getId()));
    }

    public InlineTextCustomField switchToEdit()
    {
        finder.find(By.id(getId() + "-val")).click();
        Poller.waitUntilTrue(getInput().timed().isVisible());
        return this;
    }

    public InlineTextCustomField fill(String... values)
    {
        getInput().clear().type(values);
        return this;
    }

    /**
     * Saves with RETURN in the input, which submits its form.
     */
    public InlineTextCustomField save()
    {
        getInput().type(Keys.RETURN);
        return this;
    }
}
