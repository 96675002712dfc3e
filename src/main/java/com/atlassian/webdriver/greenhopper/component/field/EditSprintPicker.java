/*
 * Page object for the sprint custom field inside an edit form. It locates the field under a given
 * form element, binds the generic SingleSelect to it, and forwards selection, suggestion and value
 * calls to that select. A separate read-only marker inside the form reports whether the sprint can
 * be edited and what text it shows. All elements are resolved in init, so the other methods rely
 * on the binder having run it.
 */
package com.atlassian.webdriver.greenhopper.component.field;

import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class EditSprintPicker extends AbstractGreenHopperPageObject {

    private final String customFieldId;
    private final PageElement formElement;
    private PageElement parentElement;
    private PageElement disabledElement;
    private SingleSelect sprintSingleSelect;

    public static String getContainerClassName(String sprintFieldId) {
        // For example, "customfield_10101" gives "js-customfield_10101-ss-container".
        return String.format("js-%s-ss-container", sprintFieldId);
    }

    public EditSprintPicker(PageElement formElement, String customFieldId) {
        this.formElement = formElement;
        this.customFieldId = customFieldId;
    }

    @Init
    public void init() {
        // the form element may itself be the sprint field, in which case it is used directly
        if (!formElement.hasAttribute("id", customFieldId)) {
            // Otherwise the sprint field is searched for by id below the form.
            this.parentElement = formElement.find(By.id(customFieldId));
        } else {
            this.parentElement = formElement;
        }
        sprintSingleSelect = pageBinder.bind(SingleSelect.class, parentElement);
        // The presence of this element, not an attribute, is what isDisabled treats as read-only.
        disabledElement = formElement.find(By.className("js-readonly-sprint"));
    }

    public EditSprintPicker selectSprint(String sprintName) {
        sprintSingleSelect.select(sprintName);
        return this;
    }

    public EditSprintPicker triggerSuggestions() {
        sprintSingleSelect.triggerSuggestions();
        return this;
    }

    public TimedQuery<Iterable<String>> suggestSprints() {
        // The returned query is re-evaluated each time it is polled, so a Poller can wait for
        // suggestions that load asynchronously.
        return sprintSingleSelect.getSuggestionsTimed();
    }

    public EditSprintPicker selectSprint(SprintModel sprintModel) {
        // Selection goes by the model's name alone.
        return selectSprint(sprintModel.name);
    }

    public String getValue() {
        return sprintSingleSelect.getValue();
    }

    public void clear() {
        sprintSingleSelect.clear();
    }

    public TimedCondition isDisabled() {
        return disabledElement.timed().isPresent();
    }

    public TimedQuery<String> getDisabledValue() {
        return disabledElement.timed().getText();
    }

}
