/*
 * Drives one inline-editable field on the view issue page inside a given parent element. Calls
 * must follow this order: startEditing opens the editor and binds the typed field object,
 * getEditableField returns it, and save or cancel closes the editor. Each step waits on the page
 * before it returns, so callers can chain calls.
 */
package com.atlassian.webdriver.greenhopper.component.viewissue;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class ViewIssueInlineEditField<T extends AbstractGreenHopperPageObject>  extends AbstractGreenHopperPageObject
{
    private final String fullCustomFieldId;
    private final String inlineEditCustomFieldId;
    private final PageElement parentElement;
    private final Class<T> fieldTypeClass;
    /**
     * Stays null until startEditing runs, so getEditableField returns null before then.
     */
    private T editableField = null;

    public ViewIssueInlineEditField(PageElement parentElement, Class<T> fieldTypeClass, final String fullCustomFieldId, final String inlineEditCustomFieldId)
    {
        this.parentElement = parentElement;
        this.fieldTypeClass = fieldTypeClass;
        this.fullCustomFieldId = fullCustomFieldId;
        this.inlineEditCustomFieldId = inlineEditCustomFieldId;
    }

    /**
     * Clicks the parent to switch it into edit mode and waits for the element with the inline-edit
     * id to appear. It then binds fieldTypeClass, passing the parent element and that id as the
     * binding arguments.
     */
    public ViewIssueInlineEditField startEditing()
    {
        parentElement.click();

        Poller.waitUntilTrue("Custom field is editable.",
                parentElement.find(By.id(inlineEditCustomFieldId)).timed().isPresent());

        editableField = pageBinder.bind(fieldTypeClass, parentElement, inlineEditCustomFieldId);

        return this;
    }

    public T getEditableField()
    {
        return editableField;
    }

    /**
     * Clicks submit and waits until the .inline-edit-fields container is gone, so the method
     * returns only after the editor has closed.
     */
    public ViewIssueInlineEditField save()
    {
        parentElement.find(By.cssSelector(".aui-button.submit")).click();

        PageElement inlineEditFields = parentElement.find(By.cssSelector(".inline-edit-fields"));
        Poller.waitUntilFalse("Custom field is no longer being edited.",
                inlineEditFields.timed().isPresent());

        return this;
    }

    /**
     * Does the same as save but with the cancel button, and ends in the same wait for the edit
     * container to disappear.
     */
    public ViewIssueInlineEditField cancel()
    {
        parentElement.find(By.cssSelector(".aui-button.cancel")).click();

        PageElement inlineEditFields = parentElement.find(By.cssSelector(".inline-edit-fields"));
        Poller.waitUntilFalse("Custom field is no longer being edited.",
                inlineEditFields.timed().isPresent());

        return this;
    }
}
