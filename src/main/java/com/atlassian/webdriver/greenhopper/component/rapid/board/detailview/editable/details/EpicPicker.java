/*
 * Drives the epic field, which uses its own way to enter edit mode. It waits until the element
 * with id fieldId has both the editable-field and inactive classes, clicks it at a one-pixel
 * offset with a Selenium Actions sequence, and then asserts edit mode. startInlineEdit then binds
 * a SingleSelect, once, to a container whose id is built from the custom field id. The value is
 * read from the form element's text.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.AbstractDetailsViewInlineEditableField;

import java.util.Optional;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public class EpicPicker extends AbstractDetailsViewInlineEditableField  {

    SingleSelect epicPicker;
    String customFieldId;

    public EpicPicker(PageElement formElement, String customFieldId) {
        super(formElement);
        this.customFieldId = customFieldId;
    }

    public EpicPicker startInlineEdit() {
        this.switchToEditMode();
        // For customFieldId "customfield_10001", the container id is
        // "js-customfield_10001-ss-container".
        epicPicker = Optional.ofNullable(epicPicker).orElseGet( () ->
                pageBinder.bind(SingleSelect.class, formElement.find(By.id("js-" + customFieldId + "-ss-container")))
        );
        return this;
    }

    public EpicPicker clearAndSubmitByReturn() {
        // Sends RETURN to the select, which submits whatever it currently holds.
        epicPicker.type(Keys.RETURN);
        return this;
    }

    @Override
    protected void switchToEditMode() {
        // One locator yields two things: a page element, whose timed conditions can wait, and a
        // raw WebElement, which Actions needs as a click target.
        By byId = By.id(fieldId);
        PageElement field = elementFinder.find(byId);
        WebElement element = driver.findElement(byId);
        // Waiting on both classes together holds the click back until the field shows as editable
        // and inactive at once.
        Poller.waitUntilTrue("Expected field to have class editable-field.inactive", Conditions.and(
                field.timed().hasClass("editable-field"),
                field.timed().hasClass("inactive")
        ));

        Actions actions = new Actions(driver);
        // Moves the pointer one pixel along each axis within the element, then clicks, all in a
        // single performed sequence.
        actions.moveToElement(element,1,1).click().perform();
        assertInEditMode();
    }

    public String getValue() {
        return formElement.getText();
    }
}
