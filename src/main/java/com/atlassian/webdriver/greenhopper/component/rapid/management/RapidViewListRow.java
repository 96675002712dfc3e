/*
 * Page object wrapping one row of the board list, bound with the row element it reads from. The
 * board id is read from the row's data-board-id attribute at init and used to build the ids of
 * that row's actions dropdown. Each cell getter waits for its cell, matched by headers attribute,
 * before reading its text. view follows the name link, edit navigates by script to the edit link's
 * href, and copy opens the actions dropdown and picks the copy item. Each of these three binds the
 * resulting page.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.management;

import com.atlassian.jira.pageobjects.components.DropDown;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.data.User;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;
import com.atlassian.webdriver.greenhopper.page.RapidViewConfigurationPage;

import org.openqa.selenium.By;

public class RapidViewListRow extends AbstractGreenHopperPageObject
{
    private final PageElement rowElement;
    private String boardId;

    public RapidViewListRow(PageElement rowElement)
    {
        this.rowElement = rowElement;
    }

    @Init
    public void init()
    {
        boardId = rowElement.getAttribute("data-board-id");
    }

    public String getName()
    {
        PageElement nameCell = rowElement.find(By.cssSelector("td[headers=\"ghx-rv-name\"]"));
        Poller.waitUntilTrue(nameCell.timed().isPresent());
        return nameCell.getText();
    }

    public User getOwner()
    {
        PageElement ownerCell = rowElement.find(By.cssSelector("td[headers=\"ghx-rv-owner\"]"));
        Poller.waitUntilTrue(ownerCell.timed().isPresent());
        // The owner is resolved from the cell's full-name text, so two users sharing a full name
        // cannot be told apart here.
        return User.byFullName(ownerCell.getText());
    }

    public String getSavedFilterName()
    {
        PageElement filterCell = rowElement.find(By.cssSelector("td[headers=\"ghx-rv-filter\"]"));
        Poller.waitUntilTrue(filterCell.timed().isPresent());
        return filterCell.getText();
    }

    public RapidBoardPage view()
    {
        rowElement.find(By.cssSelector("td[headers=\"ghx-rv-name\"] a")).click();
        return pageBinder.bind(RapidBoardPage.class);
    }

    public RapidViewConfigurationPage edit()
    {
        PageElement editLinkElement = rowElement.find(By.className("js-edit-view"));
        // Navigates by assigning window.location.href to the link's href instead of clicking the
        // element, with the href inserted between single quotes in the script.
        driver.executeScript("window.location.href='" + editLinkElement.getAttribute("href") + "';");
        return pageBinder.bind(RapidViewConfigurationPage.class);
    }

    public RapidViewConfigurationPage copy()
    {
        // For board id 42 these become ghx-manage-boards-operation-trigger-42 and
        // ghx-manage-boards-operation-popup-42; if init has not run, both ids end in null.
        String actionsTriggerId = "ghx-manage-boards-operation-trigger-" + this.boardId;
        String actionsDropdownId = "ghx-manage-boards-operation-popup-" + this.boardId;

        DropDown actionsDropdown = pageBinder.bind(DropDown.class, By.id(actionsTriggerId), By.id(actionsDropdownId));
        actionsDropdown.openAndClick(By.cssSelector(".js-copy-board-action"));
        return pageBinder.bind(RapidViewConfigurationPage.class);
    }
}
