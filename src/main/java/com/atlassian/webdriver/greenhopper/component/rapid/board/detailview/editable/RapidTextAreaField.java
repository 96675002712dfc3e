/*
 * Drives one inline-editable text area in the issue details view, which switches between a
 * read-only view element and an edit element found by the constructor's locators. Binding first
 * waits for the view element to be visible, then init resolves both elements, so the other methods
 * rely on that order. An edit goes through startInlineEdit, then type or clear, then a submit by
 * return, unfocus or button, and ends with waitForSuccess or waitForError to learn the outcome.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents a Rapid Textarea field in details view sections.
 */
public class RapidTextAreaField extends AbstractGreenHopperPageObject
{
    By container;
    /**
     * Used only by submitByUnfocus, as a click target outside the edit field.
     */
    By labelLocator;
    By viewLocator;
    By editLocator;

    private PageElement viewField;
    private PageElement editField;

    public RapidTextAreaField(By container, By labelLocator, By viewLocator, By editLocator)
    {
        this.container = container;
        this.labelLocator = labelLocator;
        this.viewLocator = viewLocator;
        this.editLocator = editLocator;
    }

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(elementFinder.find(viewLocator).timed().isVisible());
    }

    @Init
    public void init()
    {
        viewField = elementFinder.find(viewLocator);
        // The edit element may be absent while the field is in view mode, so callers check
        // isPresent before reading it.
        editField = elementFinder.find(editLocator);
    }

    public String getFieldText()
    {
        // An em inside the view marks an empty field, and the view's text would then be that
        // marker's words, so "" is returned instead.
        return hasNoContent() ? "" : getDisplayedText();
    }

    public String getDisplayedText()
    {
        return viewField.getText();
    }

    public boolean hasNoContent()
    {
        // Any em descendant counts, so a value that itself shows emphasized text is also reported
        // as having no content.
        return !viewField.findAll(By.cssSelector("em")).isEmpty();
    }

    public boolean isInEditMode()
    {
        // Presence is checked first, so an absent edit element gives false rather than a
        // visibility query on a missing element.
        return editField.isPresent() ? editField.isVisible() : false;
    }

    public TimedCondition isLaterInEditMode()
    {
        // Presence, not visibility: waitForSuccess waits for this to turn false, meaning the edit
        // element has left the page.
        return editField.timed().isPresent();
    }

    public RapidTextAreaField startInlineEdit()
    {
        Poller.waitUntilTrue(viewField.timed().isPresent());
        // wait up to 5 seconds, polling every 1.5 seconds, for the field to become clickable
        final WebElement element = new WebDriverWait(driver, 5, 1500).until(ExpectedConditions.elementToBeClickable(viewLocator));
    	// The edit icon inside the clickable view element is clicked. The method returns only once
    	// the edit element is visible, so type can follow at once.
    	element.findElement(By.className("aui-iconfont-edit")).click();
        Poller.waitUntilTrue(editField.timed().isVisible());
        return this;
    }

    public RapidTextAreaField type(CharSequence text)
    {
        getEditTextArea().type(text);
        return this;
    }

    public RapidTextAreaField clear()
    {
        getEditTextArea().clear();
        return this;
    }

    public RapidTextAreaField submitByReturn()
    {
        // Return submits without waiting; follow with waitForSuccess or waitForError.
        getEditTextArea().type(Keys.RETURN);
        return this;
    }

    public RapidTextAreaField submitByUnfocus()
    {
        // click on the label to move the focus away from the edit field
        new Actions(driver).moveToElement(driver.findElement(labelLocator)).click().build().perform();
        return this;
    }

    public RapidTextAreaField cancel()
    {
        getEditTextArea().type(Keys.ESCAPE);
        // Escape should leave edit mode, so a cancel that keeps the editor present fails here on
        // the poll's timeout.
        waitForSuccess();
        return this;
    }

    public RapidTextAreaField waitForSuccess()
    {
        Poller.waitUntilFalse("Description field should have switched to display mode", isLaterInEditMode());
        return this;
    }

    public RapidTextAreaField waitForError()
    {
        // Searches the whole page, so an error element outside this field also satisfies the wait.
        Poller.waitUntilTrue(elementFinder.find(By.className("error")).timed().isVisible());
        return this;
    }

    public boolean hasErrors()
    {
        // Unlike waitForError, only errors inside the edit element count here.
        return !editField.findAll(By.className("error")).isEmpty();
    }

    public String getErrorMessage()
    {
        return editField.find(By.className("error")).getText();
    }

    public PageElement getEditTextArea()
    {
        return editField.find(By.className("long-field"));
    }

    public void submit()
    {
        // The button is searched across the whole page, not within this field.
        elementFinder.find(By.cssSelector(".aui-button.submit")).click();
    }
}
