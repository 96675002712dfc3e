/*
 * Dropdown opened from the attachments heading that switches between thumbnail and list view.
 * Binding waits until the dropdown content is visible. Each AttachmentsOption holds the CSS
 * selector of its entry, which selectAttachmentsOption finds inside the dropdown and selects.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class AttachmentsOptionsDropdown extends AbstractGreenHopperPageObject {

    @ElementBy(cssSelector = ".aui-dropdown-content")
    private PageElement dropdown;

    @WaitUntil
    public void waitUntilVisible() {
        Poller.waitUntilTrue(dropdown.timed().isVisible());
    }

    public enum AttachmentsOption {
        VIEW_MODE_THUMBNAILS("#attachment-view-mode-gallery"),
        VIEW_MODE_LIST("#attachment-view-mode-list");

        private final String option;

        AttachmentsOption(final String option) {
            this.option = option;
        }
    }

    public void selectAttachmentsOption(final AttachmentsOption attachmentsOption) {
        dropdown.find(By.cssSelector(attachmentsOption.option))
            .select();
    }
}
