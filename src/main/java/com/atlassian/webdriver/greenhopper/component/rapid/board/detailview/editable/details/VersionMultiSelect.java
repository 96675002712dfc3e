/*
 * Drives the versions field through a DetailsViewMultiSelect whose id comes from the form nested
 * in the field. Each startInlineEdit binds a fresh select instead of reusing one. The add, remove,
 * query, suggestion, submit and cancel methods all delegate to that select. The value is read from
 * the form element's text.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.AbstractDetailsViewInlineEditableField;

import org.openqa.selenium.By;

public class VersionMultiSelect extends AbstractDetailsViewInlineEditableField {

    private DetailsViewMultiSelect versionSelect;

    public VersionMultiSelect(PageElement formElement) {
        super(formElement);
    }

    public VersionMultiSelect startInlineEdit() {
        this.switchToEditMode();
        // Takes the id of the first form inside the field and keeps the part before "-form", so
        // "versions-form" gives "versions". If the id has no "-form", the whole id is used.
        versionSelect = pageBinder.bind(DetailsViewMultiSelect.class, formElement.find(By.cssSelector("form")).getAttribute("id").split("-form")[0]);
        return this;
    }

    public VersionMultiSelect add(String label) {
        versionSelect.add(label);
        return this;
    }

    public VersionMultiSelect remove(String item) {
        versionSelect.remove(item);
        return this;
    }

    public VersionMultiSelect type(CharSequence text) {
        // Delegates to query and leaves picking a suggestion to selectSuggestion.
        versionSelect.query(text);
        return this;
    }

    public VersionMultiSelect selectSuggestion() {
        versionSelect.selectActiveSuggestion();
        return this;
    }

    public TimedQuery isSuggestionPresent() {
        return versionSelect.isSuggestionsPresent();
    }

    public VersionMultiSelect submitByReturn() {
        versionSelect.submit();
        return this;
    }

    public VersionMultiSelect cancelByEscape() {
        versionSelect.cancel();
        return this;
    }

    public TimedQuery hasItem(String itemName) {
        // Throws a message saying the select is not ready when this is called before
        // startInlineEdit.
        if (versionSelect == null) {
            throw new IllegalStateException("Affected Version multi select has not been initialized yet");
        }
        return versionSelect.hasItem(itemName);
    }

    public String getValue() {
        // Reads the displayed text whether or not the field is in edit mode.
        return formElement.getText();
    }
}
