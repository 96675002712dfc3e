/*
 * Configuration screen for gadgets rendered as dashboard items, supplying the save button, content
 * area and show-board-name checkbox that GadgetConfigPage's actions work on; binding blocks until
 * the dashboard-item-preferences-config form is present.
 */
package com.atlassian.webdriver.greenhopper.gadgets.config;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.CheckboxElement;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

public class DashboardItemConfigScreen extends GadgetConfigPage
{
    @ElementBy (className="dashboard-item-preferences-config")
    private PageElement config;

    /**
     * The selector is scoped to the preferences form, so a submit control elsewhere on the
     * dashboard is not matched.
     */
    @ElementBy (cssSelector=".dashboard-item-preferences-config .submit")
    private PageElement saveButton;

    /**
     * saveConfig waits for this element to be present after clicking save.
     */
    @ElementBy (className="dashboard-item-content")
    private PageElement gadgetContent;

    @ElementBy (id="showRapidViewName")
    private CheckboxElement showBoardNameCheckbox;

    @WaitUntil
    private void waitUntil(){
        Poller.waitUntilTrue(config.timed().isPresent());
    }

    @Override
    protected PageElement getSaveButton() {
        return saveButton;
    }

    @Override
    protected PageElement getGadgetContent() {
        return gadgetContent;
    }

    @Override
    protected CheckboxElement getShowBoardNameCheckbox() {
        return showBoardNameCheckbox;
    }

}
