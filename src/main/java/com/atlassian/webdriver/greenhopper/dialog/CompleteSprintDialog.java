package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.inject.Inject;

import org.openqa.selenium.By;

/**
 * Represents the modal dialog that pops up when a user completes a sprint
 */
public class CompleteSprintDialog extends AbstractGreenHopperPageObject {

  @ElementBy(id = "ghx-dialog-complete-sprint")
  private PageElement container;

  @ElementBy(id = "ghx-sprint-select-form")
  private PageElement sprintSelect;

  @ElementBy(id = "ghx-sprint-select-suggestions")
  private PageElement sprintSelectSuggestions;

  @Inject
  private Timeouts timeouts;
  @Inject
  private AUIBlanket auiBlanket;

  @WaitUntil
  public void waitForDialog() {
    // The dialog counts as open only once the container is both in the DOM and shown; presence
    // alone can be true while it is still hidden.
    Poller.waitUntilTrue(Conditions.and(container.timed().isPresent(), container.timed().isVisible()));
  }

  /**
   * Clicks the "Complete" button
   */
  public void clickComplete() {
    // NO_PMD We can only be here if container is not null.
    container.find(By.className("aui-button")).click();
    // Wait for the dialog's blanket to close
    auiBlanket.waitUntilClosed();
  }

  /**
   * Selects the sprint given from the drop-down picker.
   *
   * @param sprintName The sprint to move the issues to.
   */
  public void pickDestinationSprint(String sprintName) {
    // Binding on each call wraps the current form element, so the picker is built against whatever
    // the page holds now.
    SingleSelect sprintSelect = pageBinder.bind(SingleSelect.class, this.sprintSelect);
    sprintSelect.select(sprintName);
  }

  private TimedCondition selectBoxContainsText(final PageElement selectBox, final String expectedSprint) {
    // Polls every 100 ms until the default timeout runs out; the condition turns true only when
    // the value equals the expected sprint exactly.
    return new AbstractTimedCondition(timeouts.timeoutFor(TimeoutType.DEFAULT), 100L) {
      @Override
      protected Boolean currentValue() {
        // Throws NullPointerException if the select box reports a null value, so the box must
        // always hold some string.
        return selectBox.getValue().equals(expectedSprint);
      }
    };
  }


  /**
   * Is the "Sprint" drop-down visible?
   *
   * @return Whether the "Sprint" drop-down is visible.
   */
  public boolean isSprintDropdownVisible() {
    // Returns false when the drop-down does not appear within the UI action timeout, rather than
    // failing the test.
    return sprintSelect.timed().isVisible().by(timeouts.timeoutFor(TimeoutType.UI_ACTION));
  }
}
