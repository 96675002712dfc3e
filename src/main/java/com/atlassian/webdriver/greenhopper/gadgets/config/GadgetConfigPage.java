/*
 * Shared actions for a gadget configuration form, where subclasses only supply the three elements;
 * each action polls for visibility before it interacts and then waits for the expected result, so
 * failures show up as Poller timeouts.
 */
package com.atlassian.webdriver.greenhopper.gadgets.config;

import com.atlassian.pageobjects.elements.CheckboxElement;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

public abstract class GadgetConfigPage
{

    public void saveConfig()
    {
        PageElement saveButton = getSaveButton();
        Poller.waitUntilTrue(saveButton.timed().isVisible());
        saveButton.click();
        // Returns only once the content element is present, so callers can query the gadget right
        // after saving.
        Poller.waitUntilTrue(getGadgetContent().timed().isPresent());
    }

    public void setShowBoardName(boolean show)
    {
        CheckboxElement showBoardNameCheckbox = getShowBoardNameCheckbox();
        Poller.waitUntilTrue(showBoardNameCheckbox.timed().isVisible());
        // Each branch confirms the selected state afterwards, so a click that did not register
        // fails here rather than later in saveConfig.
        if (show)
        {
            showBoardNameCheckbox.check();
            Poller.waitUntilTrue(showBoardNameCheckbox.timed().isSelected());
        }
        else
        {
            showBoardNameCheckbox.uncheck();
            Poller.waitUntilFalse(showBoardNameCheckbox.timed().isSelected());
        }
    }

    protected abstract CheckboxElement getShowBoardNameCheckbox();

    protected abstract PageElement getSaveButton();

    protected abstract PageElement getGadgetContent();
}
