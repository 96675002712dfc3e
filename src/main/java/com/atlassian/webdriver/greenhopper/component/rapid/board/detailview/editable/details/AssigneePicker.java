/*
 * Drives the assignee field of a details view in browser tests. startInlineEdit puts the field
 * into edit mode and binds a SingleSelect to the form element. The typing, selecting and key
 * methods then act through that select, so startInlineEdit must run before type, select,
 * submitByReturn, cancelByEscape or isSuggestionsOpen. Reads return the select's value while the
 * field is in edit mode and the form element's displayed text otherwise. The assign-to-me methods
 * look up their link again on each call.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.AbstractDetailsViewInlineEditableField;

import java.util.Optional;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class AssigneePicker extends AbstractDetailsViewInlineEditableField {
    /**
     * Null until the first startInlineEdit. It is kept after that, so later edits reuse the same
     * bound select.
     */
    private SingleSelect assigneePicker;
    private PageElement assignToMeLink;

    public AssigneePicker(PageElement formElement) {
        super(formElement);
    }

    public AssigneePicker startInlineEdit() {
        switchToEditMode();
        // orElseGet binds a new select only when none is held yet, so a second startInlineEdit
        // costs no rebinding.
        assigneePicker = Optional.ofNullable(assigneePicker).orElseGet(() ->
                pageBinder.bind(SingleSelect.class , formElement ));
        return this;
    }

    public AssigneePicker type(CharSequence text) {
        assigneePicker.type(text);
        return this;
    }

    public String getValue() {
        if (isInEditMode()) {
            return assigneePicker.getValue();
        } else {
            return formElement.getText();
        }
    }

    public AssigneePicker select(final String value) {
        assigneePicker.select(value);
        // Blocks until the select reports exactly the chosen value, so a submit straight after
        // sees the new choice. A value that never matches times out and fails the test.
        Poller.waitUntilEquals(value, assigneePicker.getTimedValue());
        return this;
    }

    public AssigneePicker submitByReturn() {
        assigneePicker.type(Keys.RETURN);
        return this;
    }

    /**
     * The edit-mode check runs once, when the query is built, so the returned query keeps polling
     * the same source.
     */
    public TimedQuery<String> getTimedValue() {
        if (isInEditMode()) {
            return assigneePicker.getTimedValue();
        } else {
            return formElement.timed().getText();
        }
    }

    public TimedQuery<Boolean> isSuggestionsOpen() {
        return assigneePicker.isSuggestionsOpen();
    }

    public AssigneePicker cancelByEscape() {
        assigneePicker.type(Keys.ESCAPE);
        return this;
    }

    public void assertAssigneToMeLinkPresent (){
        // Found again on each call rather than cached, so the check follows the page as it is now.
        assignToMeLink = formElement.find(By.xpath("//following-sibling::span[@class='assign-to-me-link']"));
        Poller.waitUntilTrue("Assign To Me Link should be shown",assignToMeLink.timed().isVisible());
    }

    public void assertAssigneToMeLinkNotPresent (){
        assignToMeLink = formElement.find(By.xpath("//following-sibling::span[@class='assign-to-me-link']"));
        Poller.waitUntilFalse("Assign To Me Link should not be shown",assignToMeLink.timed().isVisible());
    }

    public void assignToMe (){
        assignToMeLink = formElement.find(By.xpath("//following-sibling::span[@class='assign-to-me-link']"));
        // Clicks the element with id assign-to-me inside the link span, not the span itself.
        assignToMeLink.find(By.cssSelector("#assign-to-me")).click();
    }
}
