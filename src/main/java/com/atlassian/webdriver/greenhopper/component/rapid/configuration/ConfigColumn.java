package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * A column of the column configuration; the column id is null for the unmapped statuses.
 */
public class ConfigColumn extends AbstractGreenHopperPageObject {

    private final By locator;
    private PageElement column;

    public ConfigColumn(By locator, String columnId) {
        // The id is already part of the locator of a mapped column.
        this.locator = locator;
    }

    @WaitUntil
    public void waitUntilVisible() {
        // Searched only inside the mapping area, so a match outside it is never taken.
        column = elementFinder.find(By.id("ghx-mapping")).find(locator);
        Poller.waitUntilTrue(column.timed().isVisible());
    }

    /**
     * Deletes the column through its cog menu.
     */
    public void delete() {
        // The click opens the cog menu; the menu is bound afterwards, which waits for it to
        // appear.
        column.find(By.className("js-column-config-cog")).click();
        pageBinder.bind(RapidViewColumnConfigCog.class).deleteColumn();
    }
}
