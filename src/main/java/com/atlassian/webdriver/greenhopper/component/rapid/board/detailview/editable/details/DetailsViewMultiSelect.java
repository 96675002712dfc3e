/*
 * Adds keyboard submit and cancel to the MultiSelect page object. Both type a key into the
 * inherited textArea, RETURN to submit and ESCAPE to cancel, and return this for chaining.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.jira.pageobjects.components.fields.MultiSelect;

import org.openqa.selenium.Keys;

public class DetailsViewMultiSelect extends MultiSelect {
    public DetailsViewMultiSelect(String id) {
        super(id);
    }

    public DetailsViewMultiSelect submit() {
        textArea.type(Keys.RETURN);
        return this;
    }

    public DetailsViewMultiSelect cancel() {
        textArea.type(Keys.ESCAPE);
        return this;
    }
}
