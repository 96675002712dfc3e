/*
 * Page object for one row of the epic panel: it fixes the row locator and the details toggle that
 * ClassificationItem's expand and collapse click, and supplies the epic key, the issue-count
 * element and the drag-and-drop message fragments that the base class checks.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;

/**
 * Encapsulates an individual row in the Epic panel
 *
 *
 */
public class Epic extends ClassificationItem {

    public Epic(By locator)
    {
        this.locator = locator;
        detailsToggleLocator = By.className("js-epic-details-toggle");
    }

    public String getKey()
    {
        return itemElement.getAttribute("data-epic-key");
    }

    protected PageElement getIssueCountElement()
    {
        return itemElement.find(By.className("js-epic-issues-count"));
    }

    protected String getSuccessMessageForDND()
    {
        return "been assigned to this epic";
    }

    protected String getFailureMessageForDND()
    {
        return "cannot be assigned to an epic";
    }

    public boolean select()
    {
        // The row is clicked only when it lacks ghx-selected, so an already selected row is not
        // clicked again; the class is read straight after, without waiting.
        if (!itemElement.hasClass("ghx-selected"))
        {
            itemElement.click();
        }
        return itemElement.hasClass("ghx-selected");
    }
}
