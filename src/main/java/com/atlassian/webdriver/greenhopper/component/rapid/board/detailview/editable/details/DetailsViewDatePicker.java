/*
 * Wraps the text input of a date field's inline-edit form: binding waits for the input, type sends
 * text to it, and hasError watches the form's error element.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * The date input of an inline-edited date field, found in the field's form.
 */
public class DetailsViewDatePicker extends AbstractGreenHopperPageObject {
    private final PageElement formElement;
    private PageElement input;

    public DetailsViewDatePicker(PageElement formElement) {
        this.formElement = formElement;
    }

    @WaitUntil
    public void waitUntilVisible() {
        // The input is found only here, so type works only after the object was bound through the
        // page binder.
        input = formElement.find(By.cssSelector("input[type=\"text\"]"));
        Poller.waitUntilTrue(input.timed().isVisible());
    }

    public DetailsViewDatePicker type(CharSequence text) {
        input.type(text);
        return this;
    }

    public TimedCondition hasError() {
        // Returns a timed condition for the caller to poll rather than a snapshot, so an error
        // that shows up late is still seen.
        return formElement.find(By.className("error")).timed().isVisible();
    }
}
