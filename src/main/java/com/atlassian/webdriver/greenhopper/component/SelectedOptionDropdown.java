/*
 * Treats the trigger's text as the current choice, so reading or waiting on the selection looks
 * only at the trigger.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.pageobjects.elements.query.Poller;

import org.openqa.selenium.By;

public class SelectedOptionDropdown extends GHDropdown {
    public SelectedOptionDropdown(By triggerLocator, By dropdownLocator) {
        super(triggerLocator, dropdownLocator);
    }

    public String getSelectedOption() {
        return getTrigger().getText();
    }

    public void waitUntilOptionSelected(String optionName) {
        // Polls until the trigger text shows the option name, or the timeout fails the wait.
        Poller.waitUntilTrue(getTrigger().timed().hasText(optionName));
    }
}
