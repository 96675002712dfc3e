/*
 * Wraps InlineTextCustomField so that its chained methods return this subclass. It also adds
 * escape-to-cancel and a wait for errors. The wrapper element is located after binding, from the
 * field id plus "-form", and is used only to find the error element.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.jira.plugin.issuenav.pageobjects.fields.InlineTextCustomField;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

/**
 * An extended version of InlineTextCustomField that acts as if it has a wrapper element.
 */
public class ExtendedInlineTextCustomField extends InlineTextCustomField {

    /**
     * Set by init, so it stays null unless a page binder has bound this object.
     */
    private PageElement formElement;

    public ExtendedInlineTextCustomField(long fieldId) {
        super(fieldId);
    }

    @Init
    protected void init(){
        // If getId() returns "customfield_10010", this looks up the id "customfield_10010-form".
        formElement = finder.find(By.id(getId()+"-form"));
    }

    /**
     * These overrides only narrow the return type, so chains keep access to cancel and
     * waitForError.
     */
    @Override
    public ExtendedInlineTextCustomField switchToEdit() {
        super.switchToEdit();
        return this;
    }

    @Override
    public ExtendedInlineTextCustomField fill(String... values) {
        super.fill(values);
        return this;
    }

    @Override
    public ExtendedInlineTextCustomField save() {
        super.save();
        return this;
    }

    public void cancel() {
        getInput().type(Keys.ESCAPE);
    }

    public ExtendedInlineTextCustomField waitForError() {
        // Waits for an element with class error inside the wrapper to become visible.
        Poller.waitUntilTrue("There should be error on the field", formElement.find(By.className("error")).timed().isVisible());
        return this;
    }

}
