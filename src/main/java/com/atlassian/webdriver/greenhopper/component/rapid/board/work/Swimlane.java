/*
 * Page object for one swimlane found by a locator and identified by its swimlane-id. Binding waits
 * for the lane to be present and caches its container and expander. Collapse state is read from
 * the ghx-closed class, and toggling clicks the expander and waits until the class matches the
 * expected new state. Issue columns are bound by selectors that combine the swimlane id with the
 * column id.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;

public class Swimlane extends AbstractGreenHopperPageObject
{
    private String swimlaneId;

    private By locator;

    private PageElement container;
    private PageElement twixie;

    public Swimlane(By locator, String swimlaneId)
    {
        this.swimlaneId = swimlaneId;
        this.locator = locator;
    }

    @WaitUntil
    private void waitUntil()
    {
        // Waits only for presence; visibility is not required.
        Poller.waitUntilTrue(getSwimlaneElement().timed().isPresent());
    }

    @Init
    private void init()
    {
        container = getSwimlaneElement();
        // The expander is looked up inside this lane's container, so each lane toggles only
        // itself.
        twixie = container.find(By.cssSelector(".js-expander"));
    }

    private PageElement getSwimlaneElement()
    {
        return elementFinder.find(locator);
    }

    public String getTitle()
    {
        PageElement swimlaneHeader = container.find(By.className("ghx-swimlane-header"));
        if (swimlaneHeader.isPresent())
        {
            return swimlaneHeader.getText();
        }
        else
        {
            // A lane without a header element yields an empty title rather than failing.
            return "";
        }
    }

    public PageElement getInfo()
    {
        return container.find(By.className("ghx-info"));
    }

    public boolean isCollapsed()
    {
        return container.hasClass("ghx-closed");
    }

    public boolean toggleCollapsed()
    {
        boolean oldCollapsed = isCollapsed();
        // Focuses the expander through the base-class helper before clicking it.
        focusOnElement(twixie, false);
        twixie.click();

        // Expected state is the opposite of the state read before the click; the poll then waits
        // for the class to match it.
        boolean newCollapsed = !oldCollapsed;
        if (newCollapsed)
        {
            Poller.waitUntilTrue(container.timed().hasClass("ghx-closed"));
        }
        else
        {
            Poller.waitUntilFalse(container.timed().hasClass("ghx-closed"));
        }

        return newCollapsed;
    }

    public List<IssueColumn> getIssueColumns()
    {
        List<IssueColumn> issueColumns = new ArrayList<IssueColumn>();

        for (PageElement element : container.findAll(By.cssSelector(".ghx-column")))
        {
            String columnId = element.getAttribute("data-column-id");
            // Each column is bound by swimlane id plus column id, so the selector is scoped to
            // this lane and does not pick the same column id in another lane.
            IssueColumn column = pageBinder.bind(IssueColumn.class, By.cssSelector(".ghx-swimlane[swimlane-id=\"" + swimlaneId +  "\"] .ghx-column[data-column-id=\"" + columnId + "\"]"));
            issueColumns.add(column);
        }

        return issueColumns;
    }

    public IssueColumn getIssueColumn(String columnId)
    {
        // Builds the selector without checking that the column exists in this lane.
        return pageBinder.bind(IssueColumn.class, By.cssSelector(".ghx-swimlane[swimlane-id=\"" + swimlaneId +  "\"] .ghx-column[data-column-id=\"" + columnId + "\"]"));
    }

    public Dimension getProjectAvatarDimensions()
    {
        PageElement projectAvatar = getSwimlaneElement().find(By.cssSelector(".ghx-swimlane-avatar img"));
        // Waits for the avatar image to be visible before reading its size.
        Poller.waitUntilTrue(projectAvatar.timed().isVisible());
        return projectAvatar.getSize();
    }
}
