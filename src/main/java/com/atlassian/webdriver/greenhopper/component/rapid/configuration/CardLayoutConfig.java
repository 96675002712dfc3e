/*
 * Page object for one of the two card-layout field tables, chosen by mode. The constructor only
 * fixes the container id. The WaitUntil step then locates the container, waits for it to be
 * visible, and resolves the add button and field select inside it. Adding a field is skipped when
 * its row already exists; otherwise it selects the option, clicks add and waits for the row to
 * appear.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.Option;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.WebDriverSelectElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.inject.Inject;

import org.openqa.selenium.By;

public class CardLayoutConfig extends AbstractGreenHopperPageObject {
    private final String containerId;

    private PageElement container;
    private WebDriverSelectElement fieldSelect;
    private PageElement addButton;

    @Inject
    private Timeouts timeouts;

    @WaitUntil
    public void waitUntil() {
        container = elementFinder.find(By.id(containerId));
        // isVisible reads container, so container has to be assigned before this wait runs.
        Poller.waitUntilTrue(isVisible());
        container = elementFinder.find(By.id(containerId));
        addButton = container.find(By.className("aui-button"));
        fieldSelect = container.find(By.className("select"), WebDriverSelectElement.class);
    }

    public CardLayoutConfig(RapidViewEditModel.CardLayoutFieldMode mode) {
        // PLAN maps to the plan table id, and every other mode maps to the work table id.
        containerId = mode == RapidViewEditModel.CardLayoutFieldMode.PLAN
                ? "ghx-card-layout-config-plan"
                : "ghx-card-layout-config-work";
    }

    public TimedCondition isVisible() {
        return container.timed().isVisible();
    }

    public void addField(String fieldId) {
        // Waits up to the UI_ACTION timeout for an existing row, so adding a field that is not
        // there first spends that whole timeout.
        if (hasField(fieldId).by(timeouts.timeoutFor(TimeoutType.UI_ACTION))) {
            return;
        }

        Option optionByValue = fieldSelect.getAllOptions()
                .stream()
                .filter(o -> o.value().equals(fieldId))
                .findAny()
                .get();
        fieldSelect.select(optionByValue);
        addButton.click();
        Poller.waitUntilTrue(hasField(fieldId));
    }

    public TimedCondition hasField(RapidViewEditModel.CardLayoutFieldEntry cardLayoutField) {
        return hasField(cardLayoutField.fieldId);
    }

    public TimedCondition hasField(String fieldId) {
        // For fieldId "priority" this gives tr[data-fieldid='priority'], matched only inside this
        // container.
        String cssSelector = "tr[data-fieldid='" + fieldId + "']";
        return container.find(By.cssSelector(cssSelector)).timed().isPresent();
    }
}
