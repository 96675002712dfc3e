package com.atlassian.webdriver.greenhopper.component.rapid.board;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.List;

import org.openqa.selenium.By;

/**
 * A Rapid Board.
 */
public class RapidBoard extends AbstractGreenHopperPageObject
{
    /**
     * The errors element must be on the page; hasErrors reads its text directly.
     */
    @ElementBy(id = "ghx-errors")
    private PageElement errors;

    @ElementBy(id = "ghx-notify")
    private PageElement notifications;

    ModeSelector modeSelector;

    @ElementBy(id = "ghx-work")
    private PageElement workView;

    @ElementBy(id = "ghx-plan")
    private PageElement planView;

    @ElementBy(id = "ghx-report")
    private PageElement reportView;

    // Wait until the board container is shown before binding
    @WaitUntil
    private void waitUntil()
    {
        // Binding blocks until the board container is visible and fails when the wait times out.
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-rabid")).timed().isVisible());
    }

    @Init
    private void init()
    {
       // Bound once during init, so getModeSelector returns that same instance.
       modeSelector = pageBinder.bind(ModeSelector.class);
    }

    /**
     * @return true if error output is present, false otherwise.
     */
    public boolean hasErrors()
    {
        // Any error text counts; whitespace-only text also reports true.
        return errors.getText().length() > 0;
    }

    /**
     * Gets the error text.
     *
     * @return empty string if the error dialog has no error messages, otherwise the error messages contained in this
     * dialog.
     */
    public String getErrors()
    {
        return errors.getText();
    }

    /**
     * @return true if notification output is present, false otherwise.
     */
    public boolean hasNotification()
    {
        // Visibility rather than text decides this, so an empty but shown notification still
        // counts.
        return notifications.isVisible();
    }

    /**
     * Gets the notification text.
     *
     * @return the text of the notification element.
     */
    public String getNotification()
    {
        return notifications.getText();
    }

    /**
     * @return whether or not the view is visible.
     * @deprecated use isInPlanMode, isInWorkMode, isInReportMode instead
     */
    @Deprecated
    public boolean hasView()
    {
        return modeSelector.isVisible();
    }

    public TimedCondition isInWorkMode()
    {
        // These are timed queries, so callers can poll until a mode switch completes.
        return workView.timed().isVisible();
    }

    public TimedCondition isInPlanMode()
    {
        return planView.timed().isVisible();
    }

    public TimedCondition isInReportMode()
    {
        return reportView.timed().isVisible();
    }

    public void clickCompactToggleButton() throws IllegalStateException
    {
        PageElement displayedCompactToggleButton = null;

        // Find which "compact" toggle button is currently displayed
        List<PageElement> compactToggleButtons = elementFinder.findAll(By.className("js-compact-toggle"));
        // If more than one button is visible, the last visible one in page order is clicked.
        for (PageElement button : compactToggleButtons)
        {
            if (button.isVisible())
            {
                displayedCompactToggleButton = button;
            }
        }

        // If found, simulate click
        if (displayedCompactToggleButton == null)
        {
            // No visible button is an error rather than a silent no-op.
            throw new IllegalStateException("No `js-compact-toggle` button displayed on page.");
        } else {
            displayedCompactToggleButton.click();
        }
    }

    /**
     * Get the mode selector.
     *
     * @return the ModeSelector component bound when this board was initialised.
     * @deprecated use different methods to determine modes
     */
    @Deprecated
    public ModeSelector getModeSelector()
    {
        return modeSelector;
    }

    /**
     * @return true if the current board is a kanban board
     * @deprecated use ModeSelector.isPlanModeAvailable()
     */
    @Deprecated
    public boolean isKanbanBoard()
    {
        // Any board without plan mode is treated as Kanban.
        return !isScrumBoard();
    }

    /**
     * @return true if the current board is a scrum board
     * @deprecated use ModeSelector.isPlanModeAvailable()
     */
    @Deprecated
    public boolean isScrumBoard()
    {
        // A board counts as Scrum when its plan toggle is enabled.
        return getModeSelector().isPlanModeAvailable();
    }
}
