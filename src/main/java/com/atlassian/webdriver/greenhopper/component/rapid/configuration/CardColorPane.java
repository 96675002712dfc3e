/*
 * Drives the card-colour pane of a board's configuration, which binding waits to see visible.
 * Every action that reads the colour table first waits for the page's loading spinner to be
 * hidden. Choosing a strategy selects the matching option and then waits the same way, so reads
 * made right after it see the reloaded table.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.List;

import org.openqa.selenium.By;

public class CardColorPane extends AbstractGreenHopperPageObject {

    @ElementBy(id = "ghx-card-color-table-form")
    private PageElement cardColorTableForm;

    @ElementBy(id = "ghx-cardcolorstrategy-select")
    private PageElement cardColorStrategySelect;

    @WaitUntil
    public void waitUntilVisible() {
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-config-cardColors")).timed().isVisible());
    }

    /**
     * Matches options by their value attribute, selects the first one equal to strategy and stops.
     * When none matches, nothing is selected and there is no wait and no error.
     */
    public void selectCardColorStrategy(final String strategy) {
        final List<PageElement> options = cardColorStrategySelect.findAll(By.tagName("option"));
        for (final PageElement option : options) {
            if (strategy.equals(option.getAttribute("value"))) {
                option.select();
                waitUntilColorTableLoaded();
                break;
            }
        }
    }

    public boolean isTableEmpty() {
        PageElement table = waitUntilColorTableLoaded();

        // The table counts as empty when it is hidden or has no text at all.
        return !table.isVisible() || "".equals(table.getText());
    }

    /**
     * Shared by every table reader. The spinner is looked up across the whole page, not only
     * inside the form.
     */
    private PageElement waitUntilColorTableLoaded() {
        final PageElement table = cardColorTableForm.find(By.tagName("table"));

        // Wait for the loading spinner to disappear before using the color table
        Poller.waitUntilFalse(elementFinder.find(By.className("ghx-spinner")).timed().isVisible());

        return table;
    }

    public void triggerColorPickerHandler() {
        final PageElement table = waitUntilColorTableLoaded();
        final PageElement colorPickerSelects = table.find(By.className("ghx-picker-select"));
        // Clicks only a visible picker, so a hidden or absent one is skipped without error.
        if (colorPickerSelects.isVisible()) {
            colorPickerSelects.click();
        }
    }

    public PageElement getColorPickerElement() {
        return elementFinder.find(By.className("colorpicker"));
    }

    public String getTheLastValueOfSelect() {
        final List<PageElement> options = cardColorStrategySelect.findAll(By.tagName("option"));
        // Reads the last option, so an empty select throws IndexOutOfBoundsException (index -1).
        return options.get(options.size() - 1).getAttribute("value");
    }


}
