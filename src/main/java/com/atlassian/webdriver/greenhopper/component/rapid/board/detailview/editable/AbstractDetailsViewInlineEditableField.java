/*
 * Base page object for one inline-editable field in the detail panel, located by the id of its
 * form element. init resolves the submit and cancel buttons and a marker that exists only when the
 * field cannot be edited. Subclasses switch into edit mode, change the value, then submit or
 * cancel. Edit mode is detected by the field carrying both the editable-field and active classes.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.util.ForceClickAction;

import org.openqa.selenium.By;

public abstract class AbstractDetailsViewInlineEditableField extends AbstractGreenHopperPageObject
{
    protected final PageElement formElement;
    protected final String fieldId;
    private PageElement disabledElement;
    private PageElement submitAction;
    private PageElement cancelAction;

    protected AbstractDetailsViewInlineEditableField(PageElement formElement)
    {
        this.formElement = formElement;
        // The id is read once at construction, and every later selector is built from it.
        fieldId = formElement.getAttribute("id");
    }

    @Init
    protected void init()
    {
        // Matches only a field value that lacks the editable-field class, so its presence means
        // editing is disabled.
        disabledElement = elementFinder.find(By.cssSelector("#" + fieldId + ".value:not(.editable-field)"));
        submitAction = formElement.find(By.cssSelector(".aui-button.submit"));
        cancelAction = formElement.find(By.cssSelector(".aui-button.cancel"));
    }

    protected void switchToEditMode()
    {
        PageElement field = elementFinder.find(By.id(fieldId));
        // Needs the field to be editable and inactive first. A read-only field, or one already
        // being edited, fails here with this message rather than being clicked.
        Poller.waitUntilTrue("Expected field to have class editable-field.inactive", Conditions.and(
                field.timed().hasClass("editable-field"),
                field.timed().hasClass("inactive")));

        PageElement pencilIcon = formElement.find(By.className("aui-iconfont-edit"));

        new ForceClickAction(driver, pencilIcon).perform();

        assertInEditMode();
    }

    public void assertNotInlineEditable()
    {
        Poller.waitUntilTrue(fieldId + " is not inline-editable", disabledElement.timed().isPresent());
    }

    public void assertInlineEditable()
    {
        Poller.waitUntilFalse(fieldId + " is inline-editable", disabledElement.timed().isPresent());
    }

    protected boolean isInEditMode()
    {
        return elementFinder.find(By.cssSelector("#" + fieldId + ".editable-field.active")).isPresent();
    }

    protected void assertNotInEditMode()
    {
        // Waits with the component load timeout for the active marker to disappear.
        Poller.waitUntilFalse(elementFinder.find(By.cssSelector("#" + fieldId + ".editable-field.active"), TimeoutType.COMPONENT_LOAD).timed().isPresent());
    }

    protected void assertInEditMode()
    {
        Poller.waitUntilTrue(elementFinder.find(By.cssSelector("#" + fieldId + ".editable-field.active"), TimeoutType.COMPONENT_LOAD).timed().isPresent());
    }

    public AbstractDetailsViewInlineEditableField submit()
    {
        submitAction.click();

        return this;
    }

    public void cancel()
    {
        cancelAction.click();
    }

    /**
     * A save counts as successful when the field leaves edit mode. waitForError instead waits for
     * the field to stay active.
     */
    public void waitForSuccess()
    {
        this.assertNotInEditMode();
    }

    public void waitForError()
    {
        this.assertInEditMode();
    }
}
