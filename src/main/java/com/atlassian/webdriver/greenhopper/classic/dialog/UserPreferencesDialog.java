/*
 * Page object for the user preferences dialog, reached through
 * ToolsMenu.showUserPreferencesDialog. The dialog's left-hand menu buttons and its body panels
 * share the same order, so one MenuItem position picks both a tab button and the panel it shows.
 * openPlanningBoardTab clicks the tab, waits for its panel to become visible and binds the nested
 * PlanningBoardTab for editing fields. clickSave submits the form and waits for the AJAX reload
 * that follows.
 */
package com.atlassian.webdriver.greenhopper.classic.dialog;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.util.ElementIsVisibleFunction;
import com.atlassian.webdriver.greenhopper.util.WebdriverUtils;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class UserPreferencesDialog
{
    @FindBy(className = "dialog-page-menu")
    private WebElement menu;

    @FindBy(className = "dialog-page-body")
    private WebElement dialogBody;

    @FindBy(id = "savePref")
    private WebElement saveButton;

    @Inject
    private AtlassianWebDriver driver;

    @Inject
    private PageBinder pageBinder;

    /**
     * Zero-based positions used both for "item-button" menu entries and for "dialog-panel-body"
     * panels; PlanningBoard is index 1 in each list.
     */
    private static enum MenuItem
    {
        General(0),
        PlanningBoard(1),
        TaskBoard(2),
        ChartBoard(3);

        private final int position;

        private MenuItem(final int position)
        {
            this.position = position;
        }

        public int getPosition()
        {
            return position;
        }
    }

    public PlanningBoardTab openPlanningBoardTab()
    {
        final WebElement planningBoardItem = getMenuItemElement(MenuItem.PlanningBoard);
        planningBoardItem.click();
        // The panel is looked up by the same position as the button, and the wait holds until that
        // second panel becomes visible.
        driver.waitUntil(new ElementIsVisibleFunction(getDisplay(MenuItem.PlanningBoard)));

        return pageBinder.bind(PlanningBoardTab.class);
    }

    /**
     * Throws IndexOutOfBoundsException if the menu shows fewer buttons than the position asks for.
     */
    private WebElement getMenuItemElement(MenuItem menuItem)
    {
        return menu.findElements(By.className("item-button")).get(menuItem.getPosition());
    }

    /**
     * Relies on panels appearing in the same order as the menu buttons; a reordering would pair a
     * tab with the wrong panel.
     */
    private WebElement getDisplay(MenuItem menuItem)
    {
        return dialogBody.findElements(By.className("dialog-panel-body")).get(menuItem.getPosition());
    }

    public void clickSave()
    {
        saveButton.click();

        WebdriverUtils.waitForAjaxReload(driver);
    }

    /**
     * Bound only after its panel is visible, so the "maxVBIssues" field it wraps can be typed
     * into.
     */
    public static class PlanningBoardTab
    {
        @FindBy(id = "maxVBIssues")
        private WebElement issuesPerPageField;

        public void setIssuesPerPage(final int numberOfIssues)
        {
            // Clearing first replaces the number instead of appending to it; setIssuesPerPage(25)
            // leaves exactly "25" in the field.
            issuesPerPageField.clear();
            issuesPerPageField.sendKeys(String.valueOf(numberOfIssues));
        }
    }
}
