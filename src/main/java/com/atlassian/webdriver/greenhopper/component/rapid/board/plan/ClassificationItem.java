package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.GlobalMessageHandler;
import com.atlassian.webdriver.greenhopper.util.DragAndReleaseByJsAction;
import com.google.common.base.Function;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;

/**
 * Row items on the Epic and Version panels
 *
 *
 */
public abstract class ClassificationItem extends AbstractGreenHopperPageObject
{
    protected PageElement itemElement;

    protected By locator;

    protected By detailsToggleLocator;
    
    @Inject
    private GlobalMessageHandler globalMessageHandler;

    public void expand ()
    {
        // Expanded details show as an element with class ghx-expanded; when it is absent or hidden
        // the item counts as collapsed.
        final PageElement expando = itemElement.find(By.className("ghx-expanded"));

        if (isCollapsed(expando))
        {
            this.itemElement.find(detailsToggleLocator).click();

            // Waits on both elements, since either can still carry the animation marker after the
            // click and a second click would be lost mid-animation.
            driver.waitUntil(new Function<WebDriver, Boolean>()
            {
                @Override
                public Boolean apply(@Nullable WebDriver webDriver)
                {
                    return !itemElement.hasClass("js-animation-inprogress") && !expando.hasClass("js-animation-inprogress");
                }
            });
        }
    }

    public boolean isCollapsed()
    {
        PageElement expando = itemElement.find(By.className("ghx-expanded"));
        return isCollapsed(expando);
    }

    private boolean isCollapsed(PageElement expando)
    {
        return !expando.isPresent() || !expando.isVisible();
    }

    public void collapse ()
    {
        final PageElement expando = itemElement.find(By.className("ghx-expanded"));

        if (expando.isPresent() && expando.isVisible())
        {
            this.itemElement.find(detailsToggleLocator).click();
            // Waits for removal rather than hiding, unlike expand, which only checks animation
            // classes.
            Poller.waitUntilFalse(expando.timed().isPresent());
        }
    }

    @WaitUntil
    private void waitUntil ()
    {
        // Re-finding on bind replaces a stale reference after the panel re-renders.
        itemElement = locateItemElement();
        Poller.waitUntilTrue(itemElement.timed().isPresent());
    }

    protected Point getLocation()
    {
        return itemElement.getLocation();
    }

    /**
     * Add one or more issues to the epic, version or sprint represented by this epic classification item.
     *
     * @param backlogColumn    This board's backlog column
     * @param backlogIssues empty list does nothing, single element delegates, anything longer runs the multi-issue drag
     */
    public void addIssuesByDragging(BacklogColumn backlogColumn, List<BacklogIssue> backlogIssues)
    {
        addIssuesByDragging(backlogColumn, backlogIssues, false);
    }


    /**
     * Add issues to the epic, version or sprint represented by this epic classification item.
     * We may expect the add to fail.
     *
     *
     * @param backlogColumn    This board's backlog column
     * @param backlogIssues    The issues to add - empty list does nothing, single element delegates unless a failure is expected, anything else runs the multi-issue drag
     * @param expectFailure    Are we expecting the drag to fail?
     */
    public void addIssuesByDragging(BacklogColumn backlogColumn, List<BacklogIssue> backlogIssues, Boolean expectFailure)
    {
        // Built before the size checks; the empty and single-issue paths never use it.
        DragAndReleaseByJsAction dragAndDropAction = new DragAndReleaseByJsAction(driver);

        // Count how many we got so that we pick the appropriate path

        if (backlogIssues.isEmpty())
        {
            //nothing to do
            return;
        }

        if (1 == backlogIssues.size() && !expectFailure)
        {
            // Just delegate to the individual drag
            BacklogIssue backlogIssue = backlogIssues.get(0);
            // The single-issue path checks for success; an expected failure takes the path below.
            addIssueByDragging(backlogColumn, backlogIssue);
            return;
        }

        Iterator<BacklogIssue> backlog = backlogIssues.iterator();

        // Grab the first one in the queue - we have at least one and grab them all inside the subsequent call
        BacklogIssue firstIssue = backlog.next();
        // Scrolling comes first because the click used for selection must land on a visible card.
        firstIssue.scrollIntoView();
        firstIssue.select();

        // Execute the multiselect data transfer. Start by selecting any further issues
        // We already have the first one so just front pad it with a select
        backlog.forEachRemaining(issue -> issue.selectWithKeyPressed(Keys.CONTROL));

        // Drag it onto the epic panel, release
        dragAndDropAction.drag(firstIssue);
        // Drops onto this item's element found by its locator, not onto the cached itemElement.
        dragAndDropAction.toElement(driver.findElement(this.locator));
        dragAndDropAction.perform();

        if (expectFailure)
        {
            validateFailure();
        }
        else
        {
            validateSuccess();
        }

        // Relocate ourselves
        this.itemElement = locateItemElement();
    }

    public void addIssueByDragging(BacklogColumn backlogColumn, BacklogIssue issue)
    {
        DragAndReleaseByJsAction dragAndDropAction = new DragAndReleaseByJsAction(driver);

        // Drag it onto the epic panel, release
        dragAndDropAction.drag(issue);
        dragAndDropAction.toElement(driver.findElement(this.locator));
        dragAndDropAction.perform();
        validateSuccess();

        // Relocate ourselves
        this.itemElement = locateItemElement();
    }

    public int getIssueCount()
    {
        // Throws NumberFormatException if the badge text is not a plain integer.
        return Integer.parseInt(getTimedIssueCount().now());
    }
    public TimedQuery<String> getTimedIssueCount()
    {
        return getIssueCountElement().find(By.cssSelector("aui-badge")).timed().getText();
    }

    protected abstract PageElement getIssueCountElement();

    private PageElement locateItemElement()
    {
        return this.elementFinder.find(locator);
    }

    private void validateSuccess()
    {
        globalMessageHandler.waitForSuccessMessageAndDismiss(getSuccessMessageForDND());
    }

    private void validateFailure()
    {
        globalMessageHandler.waitForFailureMessageAndDismiss(getFailureMessageForDND());
    }

    protected abstract String getSuccessMessageForDND();
    protected abstract String getFailureMessageForDND();
}
