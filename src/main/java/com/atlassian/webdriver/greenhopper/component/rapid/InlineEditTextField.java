/*
 * Drives an inline editable text field in the browser, identified by a field name inside a
 * container. In view mode the field is a span carrying data-fieldname and data-fieldvalue, and in
 * edit mode it is an input with class js-edit-<fieldName>. Callers go triggerEdit, then clearValue
 * or typeValue, then submitEdit or submitByReturn, and each step polls for the mode it expects.
 * The value is always read from the span's data-fieldvalue attribute.
 */
package com.atlassian.webdriver.greenhopper.component.rapid;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.hamcrest.Matchers;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

/**
 * Common operations on inline editable text fields.
 */
public class InlineEditTextField extends AbstractGreenHopperPageObject
{
    private String fieldName;
    /**
     * Exactly one of containerLocator and root is set, depending on the constructor; getContainer
     * uses root when it is present.
     */
    private By containerLocator;
    private PageElement root;

    // data-fieldname="name"
    public InlineEditTextField(final String fieldName, final By containerLocator)
    {
        this.fieldName = fieldName;
        this.containerLocator = containerLocator;
    }

    public InlineEditTextField(final String fieldName, final PageElement container)
    {
        this.fieldName = fieldName;
        this.root = container;
    }

    public InlineEditTextField triggerEdit()
    {
        getViewElement().click();
        // The span disappearing is the sign that edit mode is active.
        Poller.waitUntil(getViewElement().timed().isPresent(), Matchers.equalTo(false));
        return this;
    }


    public InlineEditTextField typeValue(final String newName)
    {
        PageElement nameInput = getEditElement();
        Poller.waitUntil(nameInput.timed().isPresent(), Matchers.equalTo(true));
        nameInput.type(newName);
        return this;
    }

    public InlineEditTextField clearValue()
    {
        final PageElement nameInput = getEditElement();
        Poller.waitUntil(nameInput.timed().isPresent(), Matchers.equalTo(true));
        nameInput.clear();
        return this;
    }

    public InlineEditTextField submitEdit()
    {
        getContainer().click();
        // wait until we are back to view mode.
        Poller.waitUntil(getViewElement().timed().isPresent(), Matchers.equalTo(true));

        return this;
    }

    public Boolean hasValue()
    {
        // False when data-fieldvalue is null or empty, e.g. an empty field gives "" and so false.
        return !Matchers.isEmptyOrNullString().matches(getValue());
    }

    public String getValue()
    {
        return getViewElement().getAttribute("data-fieldvalue");
    }

    public TimedQuery<String> getTimedValue()
    {
        return getViewElement().timed().getAttribute("data-fieldvalue");
    }

    public InlineEditTextField submitByReturn()
    {
        // Same input as getEditElement, but without waiting for it, so the field must already be
        // in edit mode.
        PageElement nameInput = getContainer().find(By.cssSelector("input.js-edit-" + fieldName));
        nameInput.type(Keys.RETURN);
        Poller.waitUntilTrue(getViewElement().timed().isPresent());
        return this;
    }


    private PageElement getViewElement()
    {
        return getContainer().find(By.cssSelector("span[data-fieldname=\"" + fieldName + "\"]"));
    }

    private PageElement getEditElement()
    {
        return getContainer().find(By.cssSelector("input.js-edit-" + fieldName));
    }

    private PageElement getContainer()
    {
        // With a locator, the container is looked up again on every call rather than cached.
        return root != null ? root : elementFinder.find(containerLocator);
    }
}
