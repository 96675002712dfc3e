/*
 * Models the board-creation dialog, which has Presets and Advanced tabs. Binding waits until the
 * container is visible, and init binds a tab helper scoped to the dialog id. Opening a tab returns
 * the page object for that tab. In the Presets tab, the Kanban or Scrum button leads to the
 * name-and-projects dialog.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.components.aui.AuiTabs;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class ChooseRapidViewPresetDialog extends AbstractGreenHopperPageObject {

    static final String DIALOG_LOCATOR_ID = "ghx-dialog-create-view";

    @ElementBy(id = DIALOG_LOCATOR_ID)
    private PageElement dialogContainer;

    private AuiTabs tabs;

    @WaitUntil
    private void waitUntil() {
        Poller.waitUntilTrue("Dialog container element not visible", dialogContainer.timed().isVisible());
    }

    @Init
    public void initialise() {
        tabs = pageBinder.bind(AuiTabs.class, By.id(DIALOG_LOCATOR_ID));
    }

    /**
     * Checks presence first and returns false at once when the dialog is absent. It never waits.
     */
    public boolean isVisible() {
        if (dialogContainer.isPresent()) {
            return dialogContainer.isVisible();
        }
        return false;
    }

    public SelectPreset presetsTab() {
        tabs.openTab("Presets");
        return pageBinder.bind(SelectPreset.class);
    }

    public CreateAdvancedViewDialog advancedTab() {
        tabs.openTab("Advanced");
        return pageBinder.bind(CreateAdvancedViewDialog.class);
    }

    /**
     * Only clicks the cancel control. It does not wait for the dialog to close, so callers who
     * need that should poll isVisible.
     */
    public void cancel() {
        PageElement cancelControl = dialogContainer.find(By.cssSelector(".button-panel-cancel-link"));
        cancelControl.click();
    }

    public static class SelectPreset extends AbstractGreenHopperPageObject {

        @ElementBy(id = "ghx-create-presets")
        private PageElement presetsContainer;

        @ElementBy(cssSelector = ".ghx-kanban button")
        private PageElement kanbanButton;

        @ElementBy(cssSelector = ".ghx-scrum button")
        private PageElement scrumButton;


        /**
         * Both preset buttons bind the same follow-up dialog type. Only the button clicked decides
         * which board type is created.
         */
        public ViewNameAndProjectsDialog kanban() {
            kanbanButton.click();
            return pageBinder.bind(ViewNameAndProjectsDialog.class);
        }

        public ViewNameAndProjectsDialog scrum() {
            scrumButton.click();
            return pageBinder.bind(ViewNameAndProjectsDialog.class);
        }
    }
}
