/*
 * Inline-editable numeric field. startInlineEdit switches to edit mode and binds a SingleSelect
 * over the form once, and setValue requires that binding. getValue reads the input while editing
 * and the displayed text otherwise.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.util.TimedMatchers;
import com.google.common.base.Preconditions;

import org.hamcrest.Matchers;

public class NumberCustomField extends AbstractDetailsViewInlineEditableField {
    private SingleSelect numericField;

    public NumberCustomField(final PageElement formElement) {
        super(formElement);
    }

    public NumberCustomField startInlineEdit() {
        switchToEditMode();

        if (numericField == null) {
            numericField = pageBinder.bind(SingleSelect.class, formElement);
        }

        return this;
    }

    public NumberCustomField setValue(final String value) {
        // Calling setValue before startInlineEdit fails here with IllegalStateException.
        Preconditions.checkState(numericField != null, "Field should have entered edit mode before attempting to set value.");
        // Clears the field, waits for it to be empty, types, then waits for the exact typed text,
        // so a stale value cannot be mistaken for the new one.
        numericField.clear();
        TimedMatchers.waitUntil(numericField::getValue, Matchers.isEmptyString());
        numericField.type(value);
        TimedMatchers.waitUntil(numericField::getValue, Matchers.is(value));

        return this;
    }

    public String getValue() {
        if (isInEditMode()) {
            return numericField.getValue();
        }

        return formElement.getText();
    }

}
