/*
 * Sets the estimation and time-tracking choices on a board's estimation pane, which binding waits
 * to see visible. Each method makes a single selection and does not wait for the change to take
 * effect.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class CardEstimatePane extends AbstractGreenHopperPageObject {

    @ElementBy(id = "ghx-estimatestatistic-select")
    private PageElement estimateStatisticSelectBox;

    @ElementBy(id = "ghx-trackingstatistic-remainingtimeestimate")
    private PageElement timetrackingEnableOption;

    @ElementBy(id = "ghx-trackingstatistic-none")
    private PageElement timetrackingDisableOption;

    @WaitUntil
    public void waitUntilVisible() {
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-config-estimation")).timed().isVisible());
    }

    public void selectStoryPointForEstimateStatistic() {
        // Matches the option by its visible text, while the original-estimate method below matches
        // by value.
        estimateStatisticSelectBox.find(By.xpath("option[text() = 'Story Points']")).select();
    }

    public void selectOriginalEstimateForEstimateStatistic() {
        estimateStatisticSelectBox.find(By.cssSelector("option[value = 'field_timeoriginalestimate']")).select();
    }

    /**
     * Enabling picks the remaining-time-estimate option and disabling picks the none option; both
     * are plain selections with no follow-up wait.
     */
    public void enableTimetracking() {
        timetrackingEnableOption.select();
    }

    public void disableTimeTracking() {
        timetrackingDisableOption.select();
    }

}
