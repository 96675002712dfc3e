/*
 * Page object for one version row in the plan-mode versions panel, built on a shared
 * classification-item base whose locator and details toggle are set here. It supplies the issue
 * count element and the drag-and-drop message texts the base class checks. It reads the id and
 * name from data attributes, and it selects or renames the row.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.GHDropdown;
import com.atlassian.webdriver.greenhopper.component.rapid.InlineEditTextField;

import org.openqa.selenium.By;

/**
 * This is the page object allowing to work with a single version in the plan make on the Rapid board
 */
public class Version extends ClassificationItem
{
    public Version(By locator)
    {
        this.locator = locator;
        this.detailsToggleLocator = By.className("js-version-details-toggle");
    }

    @Override
    public PageElement getIssueCountElement()
    {
        return itemElement.find(By.className("js-version-issues-count"));
    }

    @Override
    protected String getSuccessMessageForDND()
    {
        return "been added to this version";
    }

    @Override
    protected String getFailureMessageForDND()
    {
        return "can only be added to a version that belongs to the same project";
    }

    public Long getId()
    {
        // Throws NumberFormatException if the data-version-id attribute is missing or not numeric.
        return Long.parseLong(itemElement.getAttribute("data-version-id"));
    }

    public String getName()
    {
        return itemElement.find(By.className("field-value")).getAttribute("data-fieldvalue");
    }


    /**
     * Select the version (if it is not selected) by clicking on it.
     */
    public void select()
    {
        // Clicks only when the row is not yet selected, then waits for the selected class so that
        // callers get a settled state.
        if (!itemElement.hasClass("ghx-selected")) {
            itemElement.click();
            Poller.waitUntilTrue(itemElement.timed().hasClass("ghx-selected"));
        }
    }

    public void setName(String name)
    {
        editName().typeValue(name).submitByReturn();
    }

    private InlineEditTextField editName()
    {
        // Renaming opens the row's actions dropdown and picks the edit-name option, which turns
        // the name into an inline editor bound by its versionName field id.
        GHDropdown dropdown = pageBinder.bind(GHDropdown.class, itemElement.find(By.className("js-version-actions")));
        dropdown.open();
        dropdown.selectOption("Edit name");
        return pageBinder.bind(InlineEditTextField.class, "versionName", itemElement);
    }
}
