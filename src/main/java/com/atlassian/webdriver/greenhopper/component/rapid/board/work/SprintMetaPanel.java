/*
 * Builds a selector for the meta panel with a sprint id. Binding waits until the panel is both
 * present and visible, then caches its complete button. Enabled state is read from the absence of
 * the disabled class.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.TimedElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.hamcrest.Matchers;
import org.openqa.selenium.By;

/**
 * Waits for the panel for this sprint to show; the complete button is found within the panel.
 */
public class SprintMetaPanel extends AbstractGreenHopperPageObject
{
    private By locator;
    private PageElement completeButton;

    public SprintMetaPanel(long sprintId)
    {
        // The id is formatted with %d, so the selector matches the panel's data-sprint-id as a
        // whole number.
        this.locator = By.cssSelector(String.format(".ghx-sprint-meta[data-sprint-id='%d']", sprintId));
    }

    @WaitUntil
    private void init()
    {
        TimedElement panel = elementFinder.find(locator).timed();
        Poller.waitUntil(
            Conditions.and(panel.isPresent(), panel.isVisible()),
            Matchers.is(true)
        );

        // Looked up inside the panel, so another sprint's complete button is never picked.
        completeButton = elementFinder.find(locator).find(By.cssSelector(".js-complete-sprint"));
    }

    public void clickComplete()
    {
        completeButton.click();
    }

    public boolean isCompleteButtonEnabled()
    {
        return !completeButton.hasClass("disabled");
    }
}
