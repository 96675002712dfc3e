/*
 * Drives the sprint field through a SingleSelect that is bound once to the form element on the
 * first startInlineEdit, which select depends on. It also exposes whether the scope-change warning
 * is visible, as a timed condition.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.AbstractDetailsViewInlineEditableField;

import java.util.Optional;

public class SprintPicker extends AbstractDetailsViewInlineEditableField {
    private SingleSelect sprintPicker;

    @ElementBy(className = "ghx-estimate-scope-warning")
    private PageElement sprintScopeChangeWarning;

    public SprintPicker(PageElement formElement) {
        super(formElement);
    }

    public SprintPicker startInlineEdit() {
        switchToEditMode();
        sprintPicker = Optional.ofNullable(sprintPicker)
                .orElseGet(() -> pageBinder.bind(SingleSelect.class, formElement));
        return this;
    }

    public SprintPicker select(String value) {
            sprintPicker.select(value);
        return this;
    }

    public TimedCondition isWarningVisible(){
        // Returns a condition rather than a boolean, so callers can wait for the warning to appear
        // or stay hidden.
        return sprintScopeChangeWarning.timed().isVisible();
    }
}
