/*
 * Drives the project board picker: opening clicks the trigger and waits for the dropdown, and
 * board creation goes through that open dropdown to bind a create-board dialog. Methods that read
 * the dropdown's contents open it first, so callers need not call open themselves.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.dialog.CreateBoardDialog;
import com.google.common.base.Preconditions;

public class BoardPicker extends AbstractGreenHopperPageObject
{
    @ElementBy(className = "project-board-picker-trigger")
    private PageElement trigger;

    @ElementBy(id = "project-board-picker-dropdown")
    private PageElement dropdown;
    
    @ElementBy(id = "create-board")
    private PageElement createBoardLink;

    public boolean isOpen() {
        return dropdown.isVisible();
    }

    public void open() {
        // Clicks only when the dropdown is hidden, so repeated calls leave an already open
        // dropdown as it is.
        if (!isOpen()) {
            trigger.click();
            Poller.waitUntilTrue(dropdown.timed().isVisible());
        }
    }
    
    public boolean isPresent() {
        return trigger.isPresent();
    }
    
    public boolean canCreateNewBoard() {
        open();
        return createBoardLink.isPresent() && createBoardLink.isVisible();
    }
    
    public CreateBoardDialog createNewBoard() {
        // canCreateNewBoard already opens the picker; an absent or hidden create link makes
        // checkState throw IllegalStateException before any click.
        Preconditions.checkState(canCreateNewBoard());
        open();
        
        createBoardLink.click();
        return pageBinder.bind(CreateBoardDialog.class);
    }
    
}
