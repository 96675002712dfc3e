/*
 * Drives an estimate field whose editor is a plain input rather than a select. startInlineEdit
 * enters edit mode, then finds and caches the input inside the form element by the given CSS
 * selector. Typing clears the input first, so each call replaces the value rather than appending
 * to it.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.AbstractDetailsViewInlineEditableField;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class EstimatePicker extends AbstractDetailsViewInlineEditableField {

    /**
     * Holds the same element that was passed to the superclass. The methods here read this copy.
     */
    private final PageElement formElement;
    private final String inputFieldSelector;
    /**
     * Null until startInlineEdit. type and submitByReturn need it.
     */
    private PageElement editField;

    public EstimatePicker(PageElement formElement, String inputFieldSelector) {
        super(formElement);
        this.formElement = formElement;
        this.inputFieldSelector = inputFieldSelector;
    }

    public EstimatePicker startInlineEdit() {
        switchToEditMode();

        if (editField == null){
            editField = formElement.find(By.cssSelector(inputFieldSelector));
        }

        return this;
    }

    public EstimatePicker type(CharSequence text) {
        editField.clear();
        editField.type(text);
        return this;
    }

    public EstimatePicker submitByReturn() {
        editField.type(Keys.RETURN);
        return this;
    }

    public String getValue() {
        // Returns the input's value while editing and the displayed text afterwards.
        if (isInEditMode()) {
            return editField.getValue();
        } else {
            return formElement.getText();
        }
    }
}
