/*
 * Shared base for the simplified-workflow dialogs. Binding waits until the dialog container is
 * visible. setCategoryField turns a status category into the picker's visible option text and
 * selects it. submit clicks the dialog button and waits for the blanket to close. The fields have
 * package access, so subclasses in this package use them directly.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.ConfigStatus;

import javax.inject.Inject;

import org.openqa.selenium.By;

public abstract class AbstractSimplifiedWorkflowDialog extends AbstractGreenHopperPageObject
{
    @ElementBy(className = "ghx-dialog")
    PageElement container;

    @ElementBy(id = "js-status-category-picker-container")
    PageElement statusCategoryField;

    @Inject
    AUIBlanket blanket;


    public static void waitForVisible(PageElement element)
    {
        Poller.waitUntilTrue("Expected element to be visible", element.timed().isVisible());
    }

    /**
     * This runs during binding, so any subclass is usable only once the container is visible.
     */
    @WaitUntil
    public void waitForDialog()
    {
        waitForVisible(container);
    }

    public AbstractSimplifiedWorkflowDialog setCategoryField(ConfigStatus.Categories category)
    {
        // The picker is bound again on each call, scoped to the category container.
        final SingleSelect optionPicker = pageBinder.bind(SingleSelect.class, statusCategoryField);
        optionPicker.select(getOptionTextToSelect(category));

        return this;
    }
    private String getOptionTextToSelect(ConfigStatus.Categories category)
    {
        // Maps NEW, IN_PROGRESS and COMPLETE to the labels shown in the picker. Any other value
        // throws a RuntimeException that names the category.
        switch(category)
        {
            case NEW:
                return "To Do";
            case IN_PROGRESS:
                return "In Progress";
            case COMPLETE:
                return "Done";
            default:
                throw new RuntimeException("Unable to map category to option text: " + category);
        }
    }

    public AbstractSimplifiedWorkflowDialog waitUntilCategoryPickerIsDisabled()
    {
        PageElement categoryPicker = container.find(By.id("ghx-status-category-picker-field"));
        Poller.waitUntilFalse("Expected element to be disabled", categoryPicker.timed().isEnabled());

        return this;
    }
    /**
     * Waiting for the blanket to close makes the next page action wait until the dialog has been
     * dismissed.
     */
    public void submit()
    {
        container.find(By.className("button-panel-button")).click();
        blanket.waitUntilClosed();
    }
}
