/*
 * Drives the priority field through a SingleSelect that is bound to the form element on the first
 * startInlineEdit and reused after that. Typing, selecting, RETURN and ESCAPE all go to that
 * select, so startInlineEdit must come first. Reads return the select's value in edit mode and the
 * form element's displayed text otherwise, in both plain and timed form.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.AbstractDetailsViewInlineEditableField;

import java.util.Optional;

import org.openqa.selenium.Keys;

public class PriorityPicker extends AbstractDetailsViewInlineEditableField {
    /**
     * Null until the first startInlineEdit.
     */
    private SingleSelect priorityPicker;

    public PriorityPicker(PageElement formElement) {
        super(formElement);
    }

    public PriorityPicker startInlineEdit() {
        switchToEditMode();
        priorityPicker = Optional.ofNullable(priorityPicker)
                .orElseGet(() -> pageBinder.bind(SingleSelect.class,
                        formElement));
        return this;
    }

    public PriorityPicker type(CharSequence text) {
        priorityPicker.type(text);
        return this;
    }

    public String getValue() {
        if (isInEditMode()) {
            return priorityPicker.getValue();
        } else {
            return formElement.getText();
        }
    }

    public PriorityPicker select(String value) {
        // Returns without waiting for the choice to show. Poll getTimedValue to wait for it.
        priorityPicker.select(value);
        return this;
    }

    public PriorityPicker submitByReturn() {
        priorityPicker.type(Keys.RETURN);
        return this;
    }

    public TimedQuery<String> getTimedValue() {
        // The edit-mode check runs once, when the query is built, so the returned query keeps
        // reading the same source even if the field leaves edit mode while it is polled.
        if (isInEditMode()) {
            return priorityPicker.getTimedValue();
        } else {
            return formElement.timed().getText();
        }
    }

    public TimedQuery<Boolean> isSuggestionsOpen() {
        // Delegates to the select, so it needs startInlineEdit to have run.
        return priorityPicker.isSuggestionsOpen();
    }

    public PriorityPicker cancelByEscape() {
        priorityPicker.type(Keys.ESCAPE);
        return this;
    }
}
