/*
 * Drives the due date field. startInlineEdit enters edit mode and binds a DetailsViewDatePicker to
 * the form element once, and after that typing and the RETURN and ESCAPE keys go to that picker.
 * Success means the field has left edit mode, and an error means the picker reports one. Values
 * are read from the time element inside the form element.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.AbstractDetailsViewInlineEditableField;

import java.util.Optional;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class DueDatePicker extends AbstractDetailsViewInlineEditableField {
    /**
     * Null until the first startInlineEdit. type, submitByReturn, cancelByEscape and waitForError
     * all need it bound.
     */
    private DetailsViewDatePicker datePicker;

    public DueDatePicker(PageElement formElement) {
        super(formElement);
    }

    public DueDatePicker startInlineEdit() {
        switchToEditMode();

        datePicker = Optional.ofNullable(datePicker).orElseGet(() ->
                pageBinder.bind(DetailsViewDatePicker.class, formElement));

        return this;
    }

    public DueDatePicker type(CharSequence text) {
        datePicker.type(text);
        return this;
    }

    public DueDatePicker submitByReturn() {
        datePicker.type(Keys.RETURN);
        return this;
    }

    public DueDatePicker cancelByEscape() {
        datePicker.type(Keys.ESCAPE);
        return this;
    }

    @Override
    public void waitForSuccess() {
        this.assertNotInEditMode();
    }

    @Override
    public void waitForError() {
        // Polls the picker's error condition and fails with this message if it never becomes true.
        Poller.waitUntilTrue("There should be error when wrong date format inputted",
                datePicker.hasError());
    }

    public String getValue() {
        // Finds the time element again on each call rather than caching it.
        return formElement.find(By.tagName("time")).getText();
    }

    public TimedQuery getTimedValue() {
        return formElement.find(By.tagName("time")).timed().getText();
    }
}
