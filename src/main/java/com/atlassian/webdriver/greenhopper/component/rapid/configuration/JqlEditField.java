/*
 * Page object for an inline-edit subquery field. The displayed value is read from the view
 * element, and clicking that element reveals the edit input. Typing replaces the input's contents,
 * and clicking the submit control brings the view element back. Both stored elements are looked up
 * once in init after binding. Each action returns the same instance, so a caller chains
 * startEditing, setValue and submit in that order.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * Used for inline editing subquery fields on the panel configuration page.
 */
public class JqlEditField extends AbstractGreenHopperPageObject
{
    private final By viewLocator = By.id("ghx-sub-work");
    private final By editLocator = By.id("ghx-sub-jql");
    private PageElement viewElement;
    private PageElement editElement;

    @Init
    private void init()
    {
        viewElement = elementFinder.find(viewLocator);
        editElement = elementFinder.find(editLocator);
    }

    public String getValue()
    {
        return viewElement.getText();
    }

    public JqlEditField startEditing()
    {
        viewElement.click();
        // Blocks until the edit input is visible, so a following setValue types into a shown input
        // rather than a hidden one.
        Poller.waitUntilTrue(elementFinder.find(editLocator).timed().isVisible());
        return this;
    }

    public JqlEditField setValue(CharSequence text)
    {
        // Clearing first makes the new text replace the existing query instead of being appended
        // to it.
        editElement.clear();
        editElement.type(text);
        return this;
    }

    public JqlEditField submit()
    {
        elementFinder.find(By.className("js-subquery-submit")).click();
        Poller.waitUntilTrue(elementFinder.find(viewLocator).timed().isVisible());
        return this;
    }
}
