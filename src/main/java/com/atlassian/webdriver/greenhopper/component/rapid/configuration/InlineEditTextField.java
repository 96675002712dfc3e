/*
 * Drives an inline edit widget that swaps a view element for an edit element. The two locators
 * come from the constructor and are turned into elements in init, after binding. The action
 * methods return this, so a sequence such as startInlineEdit, clear, type, submitByReturn and
 * waitForSuccess can be chained.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

/**
 *
 * Simple simulation of inline edit text field widget
 *
 */
public class InlineEditTextField extends AbstractGreenHopperPageObject {

    By viewLocator;
    By editLocator;

    PageElement viewElement;
    PageElement editElement;

    public InlineEditTextField(By viewLocator, By editLocator) {
        this.viewLocator = viewLocator;
        this.editLocator = editLocator;
    }

    @Init
    private void init() {
        this.viewElement = elementFinder.find(viewLocator);
        this.editElement = elementFinder.find(editLocator);
    }

    public boolean isViewMode() {
        // Presence is checked first, so an absent element gives false instead of an error from
        // isVisible.
        return viewElement.isPresent() ? viewElement.isVisible() : false;
    }

    public boolean isEditMode() {
        return editElement.isPresent() ? editElement.isVisible() : false;
    }

    public String getValue() {
        return this.viewElement.getText();
    }

    public InlineEditTextField startInlineEdit() {
        this.viewElement.click();
        // Finds the edit element again by its locator and polls until it is visible, so typing
        // does not start before the field is shown.
        Poller.waitUntilTrue(elementFinder.find(editLocator).timed().isVisible());
        return this;
    }

    public InlineEditTextField type(CharSequence text) {
        editElement.type(text);
        return this;
    }

    public InlineEditTextField clear() {
        editElement.clear();
        return this;
    }

    public InlineEditTextField submitByReturn() {
        // Sends Enter without waiting. Follow it with waitForSuccess or waitForError to learn the
        // outcome.
        editElement.type(Keys.RETURN);
        return this;
    }

    public InlineEditTextField cancel() {
        editElement.type(Keys.ESCAPE);
        return this.waitForSuccess();
    }

    public InlineEditTextField waitForSuccess() {
        Poller.waitUntilTrue(elementFinder.find(viewLocator)
                .timed().isVisible());
        return this;
    }

    public InlineEditTextField waitForError() {
        // Matches any js-fielderrors element on the page, not only one that belongs to this field.
        Poller.waitUntilTrue(elementFinder.find(By.className("js-fielderrors"))
                .timed().isVisible());
        return this;
    }
}
