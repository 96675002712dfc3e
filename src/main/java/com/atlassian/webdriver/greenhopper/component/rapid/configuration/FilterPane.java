/*
 * Page object for the board filter configuration pane, bound once ghx-config-filter is visible. It
 * checks the projects-in-board text against one fixed message, shown when the projects cannot be
 * listed. It also exposes the select that sets the cutoff for old done issues.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.Options;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.SelectElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class FilterPane extends AbstractGreenHopperPageObject
{
    private final String UNDEFINED_PROJECTS_IN_BOARD_MESSAGE = "The projects in this board cannot be listed because of the complexity of the board filter";

    @ElementBy(id = "ghx-show-projects-in-board")
    private PageElement projectsInBoard;

    @ElementBy(id ="ghx-limit-days")
    private SelectElement oldDoneIssuesCutoffSelect;

    @WaitUntil
    public void waitUntilVisible()
    {
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-config-filter")).timed().isVisible());
    }

    public void assertUndefinedProjectsInBoardPresents()
    {
        // Polls until the text equals the message exactly, and fails if it does not by the
        // timeout.
        Poller.waitUntilEquals(UNDEFINED_PROJECTS_IN_BOARD_MESSAGE, projectsInBoard.timed().getText());
    }

    public void assertHasSpecifiedProjectsInBoard()
    {
        // Polls until hasText for the message turns false. It fails if the message is still shown
        // when the timeout runs out.
        Poller.waitUntilFalse(projectsInBoard.timed().hasText(UNDEFINED_PROJECTS_IN_BOARD_MESSAGE));

    }

    public void changeOldDoneIssuesCutoff(String value)
    {
        // Selects by the option's value attribute, not its visible label. No wait follows, so
        // callers must check any effect themselves.
        oldDoneIssuesCutoffSelect.select(Options.value(value));

    }

    public SelectElement getOldDoneIssuesCutoffSelect()
    {
        return oldDoneIssuesCutoffSelect;
    }
}
