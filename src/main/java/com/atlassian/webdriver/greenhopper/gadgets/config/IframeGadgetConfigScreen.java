/*
 * Configuration screen for gadgets that render in an iframe, giving GadgetConfigPage the save
 * button of the #config form, the gh content element and an AUI checkbox for the board-name
 * setting; binding waits until the config element is present.
 */
package com.atlassian.webdriver.greenhopper.gadgets.config;

import com.atlassian.aui.auipageobjects.AuiCheckbox;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.CheckboxElement;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

public class IframeGadgetConfigScreen extends GadgetConfigPage
{
    @ElementBy (id="config")
    private PageElement config;

    @ElementBy (cssSelector="#config .save")
    private PageElement saveButton;

    @ElementBy (id="gh")
    private PageElement gadgetContent;

    /**
     * It is declared as an AuiCheckbox but returned as a CheckboxElement, so GadgetConfigPage's
     * check and uncheck calls go through it.
     */
    @ElementBy (id="showRapidViewName_checkbox")
    private AuiCheckbox showBoardNameCheckbox;

    @WaitUntil
    private void waitUntil(){
        Poller.waitUntilTrue(config.timed().isPresent());
    }

    @Override
    protected CheckboxElement getShowBoardNameCheckbox()
    {
        return showBoardNameCheckbox;
    }

    @Override
    protected PageElement getGadgetContent()
    {
        return gadgetContent;
    }

    @Override
    protected PageElement getSaveButton()
    {
        return saveButton;
    }
}
