package com.atlassian.webdriver.greenhopper.component.bulkedit;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * A single select in the given container whose input has the given id; a value is picked from
 * the suggestions shown for the typed text.
 */
public class BulkEditSingleSelect extends AbstractGreenHopperPageObject {

    private static final By SUGGESTIONS = By.cssSelector(".ajs-layer.active");

    private final PageElement container;
    private final String inputId;

    public BulkEditSingleSelect(PageElement container, String inputId) {
        this.container = container;
        this.inputId = inputId;
    }

    public BulkEditSingleSelect select(String value) {
        // Clearing first keeps earlier text from joining the new value.
        container.find(By.id(inputId)).clear().type(value);
        // Suggestions show up only after typing, so searching them before they are visible would
        // find none.
        Poller.waitUntilTrue(elementFinder.find(SUGGESTIONS).timed().isVisible());
        for (PageElement link : elementFinder.find(SUGGESTIONS).findAll(By.className("aui-list-item-link"))) {
            // The match must be exact and case-sensitive; a suggestion that only contains the
            // value is not taken.
            if (link.getText().equals(value)) {
                link.click();
                return this;
            }
        }
        // Reached when no visible suggestion has exactly this text.
        throw new IllegalArgumentException("No suggestion " + value);
    }
}
