/*
 * Drives the planning board's grouping dropdown (Backlog, Version, Assignee, Component, Project
 * Overview) inside the "gh-bc-views" container. getSelectedGroupType reads the visible label of
 * the current choice and maps it back to a GroupType. selectGroup opens the dropdown, clicks the
 * item whose text matches the wanted label, waits for the "opt_wait" spinner to hide, and binds a
 * fresh PlanningBoardPage. PlanningBoardPage uses the two together so it only switches when the
 * board is not already grouped as asked.
 */
package com.atlassian.webdriver.greenhopper.classic.component.menu;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.classic.page.PlanningBoardPage;
import com.atlassian.webdriver.greenhopper.util.MarkupNotFoundException;
import com.atlassian.webdriver.greenhopper.util.WebdriverUtils;

import java.util.List;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class GroupMenu
{
    @Inject
    private PageBinder pageBinder;

    @Inject
    private AtlassianWebDriver driver;

    @FindBy(id = "gh-bc-views")
    private WebElement container;

    /**
     * Each constant carries the exact text shown in the menu, so the label is what links an enum
     * value to the markup.
     */
    public static enum GroupType
    {
        BACKLOG("Backlog"),
        VERSION("Version"),
        ASSIGNEE("Assignee"),
        COMPONENT("Component"),
        PROJECT_OVERVIEW("Project Overview");

        private String label;

        private GroupType(final String label)
        {
            this.label = label;
        }

        public String getLabel()
        {
            return label;
        }

        /**
         * The match is exact and case-sensitive, and null comes back when no label matches, for
         * example for text "version" or an empty span.
         */
        public static GroupType fromLabel(final String label)
        {
            for (GroupType groupType : GroupType.values())
            {
                if (groupType.getLabel().equals(label))
                {
                    return groupType;
                }
            }

            return null;
        }
    }

    /**
     * Reads the text of the first "a > span" in the container; any text outside the five labels
     * yields null rather than an exception.
     */
    public GroupType getSelectedGroupType()
    {
        return GroupType.fromLabel(container.findElement(By.cssSelector("a > span")).getText());
    }

    /**
     * Throws MarkupNotFoundException when no item's text matches, so a relabelled menu fails
     * loudly instead of leaving the board unchanged.
     */
    public PlanningBoardPage selectGroup(final GroupType groupType)
    {
        final String selector = ".aui-dropdown a";
        // The item list is gathered before the dropdown link is clicked and is the list the loop
        // below searches.
        List<WebElement> menuItems = container.findElements(By.cssSelector(selector));
        container.findElement(By.cssSelector("a.aui-dd-link")).click();
        // The click only starts opening the dropdown, so this waits for its links to be visible
        // before any of them is clicked.
        driver.waitUntilElementIsVisibleAt(By.cssSelector(selector), container);

        for (WebElement menuItem : menuItems)
        {
            // Unlike fromLabel this compare ignores case, so a menu item reading "VERSION" still
            // matches GroupType.VERSION.
            if (groupType.getLabel().equalsIgnoreCase(menuItem.getText()))
            {
                WebdriverUtils.clickJsHref(driver, menuItem);
                // Wait for spinner to disappear.
                driver.waitUntilElementIsNotVisible(By.id("opt_wait"));
                return pageBinder.bind(PlanningBoardPage.class);
            }
        }

        throw new MarkupNotFoundException("No item in the menu was matching '" + groupType.getLabel() + "'. Has the markup changed?");
    }

}
