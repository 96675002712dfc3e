package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.classic.component.Draggable;
import com.atlassian.webdriver.greenhopper.classic.component.Droppable;
import com.atlassian.webdriver.greenhopper.component.GlobalMessageHandler;
import com.atlassian.webdriver.greenhopper.component.rapid.board.AbstractIssue;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.EditableDetailsView;
import com.atlassian.webdriver.greenhopper.dialog.AddIssuesToActiveSprintDialog;
import com.atlassian.webdriver.greenhopper.util.ContextMenuAction;
import com.atlassian.webdriver.greenhopper.util.DetailsViewHelper;
import com.atlassian.webdriver.greenhopper.util.DragAndDropAction;
import com.atlassian.webdriver.greenhopper.util.DragAndReleaseByJsAction;

import java.util.List;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * Page object for an issue that is displayed in the backlog.
 *
 *
 */
@SuppressWarnings ( {"UnusedDeclaration"})
public class BacklogIssue
		extends AbstractIssue
		implements Draggable, Droppable, LocationAware
{
	/**
	 * An issue's margin offset
	 */
	private final static int MARGIN_OFFSET = 2;

    // Injected by the page binder; used only to wait for and dismiss the banner shown after moving
    // issues into an active sprint.
    @Inject
    private GlobalMessageHandler globalMessageHandler;

    @Inject
    private DetailsViewHelper detailsViewHelper;

    // The locator is kept so the element can be re-found after the board re-renders and the old
    // reference goes stale.
    public BacklogIssue(By locator)
    {
        super(locator);
    }

    @WaitUntil
	private void waitUntil()
    {
        // Replace our reference with the newly loaded one (the old one was stale)
        issueElement = elementFinder.find(locator);
        // Binding blocks until the issue is in the DOM, so every other method can assume
        // issueElement is fresh.
        Poller.waitUntilTrue(issueElement.timed().isPresent());
    }

    public void ensureNotPresent()
    {
        Poller.waitUntilFalse("The issue still exists", issueElement.timed().isPresent());
    }
    public void ensurePresent()
    {
        Poller.waitUntilTrue("The issue does not exists anymore", issueElement.timed().isPresent());
    }

    public void ensureIsSelected()
    {
        Poller.waitUntilTrue("The issue is not selected", new IsSelectedCondition());
    }

    public void ensureIsDeselected()
    {
        Poller.waitUntilFalse("The issue is selected", new IsSelectedCondition());
    }

    public int getId()
    {
        // Throws NumberFormatException if the card has no numeric data-issue-id attribute.
        return Integer.parseInt(issueElement.getAttribute("data-issue-id"));
    }

    public String getKey()
    {
        return issueElement.getAttribute("data-issue-key");
    }

    public String getSummary()
    {
        return issueElement.find(By.className("ghx-summary")).getAttribute("title");
    }

    public String getVersionLabel()
    {
        // Excludes labels carrying data-epickey so that the epic label is never read as the
        // version label.
        return issueElement.find(By.cssSelector(".ghx-issue-compact .aui-label:not([data-epickey])")).getAttribute("textContent");
    }

    public Boolean isVersionLabelPresent()
    {
        return issueElement.find(By.cssSelector(".ghx-issue-compact .aui-label:not([data-epickey])")).isPresent();
    }

	public boolean isSelected()
	{
		return issueElement.hasClass("ghx-selected");
	}

    public TimedCondition isFlagged()
    {
        return issueElement.timed().hasClass("ghx-flagged");
    }

	public PageElement getExpander()
    {
		return issueElement.find(By.className("ghx-card-expander"));
	}

    public void clickOnExpander()
    {
        getExpander().click();
    }

    public boolean isExpanded()
    {
        // Expansion state lives on the parent node, not on the card itself.
        return issueElement.find(By.xpath("..")).hasClass("ghx-subtasks-expanded");
    }

	public BacklogIssue select()
	{
		issueElement.click();
		// Waits on a fresh lookup by issue id instead of on issueElement, because selecting can
		// re-render the card.
		Poller.waitUntilTrue(elementFinder.find(By.cssSelector(".js-issue.ghx-selected[data-issue-id=\"" + getId() + "\"]")).timed().isVisible());
        return this;
	}

    public BacklogIssue shiftSelect()
    {
        // Both actions are built up front so SHIFT is held only across the single click; if the
        // click throws, SHIFT stays down.
        final Actions shiftDown = new Actions(driver).keyDown(Keys.SHIFT);
        final Actions shiftUp = new Actions(driver).keyUp(Keys.SHIFT);
        shiftDown.perform();
        issueElement.click();
        shiftUp.perform();
        Poller.waitUntilTrue(elementFinder.find(By.cssSelector(".js-issue.ghx-selected[data-issue-id=\"" + getId() + "\"]")).timed().isVisible());
        return this;
    }

    public BacklogIssue selectWithKeyPressed(Keys pressedKey)
    {
        final Actions keyClick = new Actions(driver);
        WebElement element = driver.findElement(locator);
        // Scrolling with false aligns the card to the bottom of the viewport so that the click
        // lands on it.
        driver.executeScript("arguments[0].scrollIntoView(false);", element);
        // No wait for the selected class follows, so callers must check the selection themselves.
        keyClick.keyDown(pressedKey).click(element).keyUp(pressedKey).build().perform();
        return this;
    }

    public EditableDetailsView openDetailsView()
    {
        final PageElement issueKey = issueElement.find(By.className("js-key-link"));
        issueKey.click();

        // The empty callback passes no extra step to the details view lookup for this issue key.
        return detailsViewHelper.getDetailsView(getKey(), () -> {
        });
    }

    public IssueContextMenu activateContextMenu()
    {
        final ContextMenuAction action = new ContextMenuAction(driver);
        action.on(driver.findElement(locator));
        action.perform();
        return pageBinder.bind(IssueContextMenu.class);
    }

	public boolean isDone()
	{
		return issueElement.hasClass("ghx-done");
	}

    /**
     * Drags the issue to just above or below the specified issue. This can be used to reorder an issue.
     *
     * @param backlogIssue    The issue to rank this issue above or below.
     * @param marginOffset    The margin offset around the issue, where we should consider a drop a ranking operation.
     */
	private void reRank(BacklogIssue backlogIssue, int marginOffset)
    {
		// The same offset is applied on both axes; a positive offset lands just below the target's
		// top-left corner and a negative one just above it.
		dragTo(backlogIssue, marginOffset, marginOffset);
        // Polls the page's ranking flag so that callers never read the order before the
        // server-side rank finishes.
        Poller.waitUntilTrue (new IsRankingCompletedCondition ());
	}

    /**
     * Places this issue below the specified issue.
     *
     * @param backlogIssue    The issue to rank this issue below.
     */
    public void reRankBelow(BacklogIssue backlogIssue)
    {
        // With MARGIN_OFFSET 2 the drop lands 2px below and right of the target's corner, which is
        // read as "below".
        reRank(backlogIssue, MARGIN_OFFSET);
    }

    /**
     * Places this issue above the specified issue.
     *
     * @param backlogIssue    The issue to rank this issue above.
     */
    public void reRankAbove(BacklogIssue backlogIssue)
    {
        // A drop 2px above and left of the target's corner is read as "above".
        reRank(backlogIssue, -MARGIN_OFFSET);
    }

    public void addToActiveSprint(SprintContainer sprintContainer)
    {
        // The drop itself is identical to an inactive sprint; only the confirmation dialog
        // differs.
        addToSprint(sprintContainer);

        // because the sprint is active, we expect a dialog
        final AddIssuesToActiveSprintDialog dialog = pageBinder.bind(AddIssuesToActiveSprintDialog.class);
        Poller.waitUntilTrue(dialog.isPresent());
        dialog.confirm();
        globalMessageHandler.waitForSuccessMessageAndDismiss("Selection successfully moved");
    }

    public void addToSprint(SprintContainer sprintContainer)
    {
        final int y;
        if (sprintContainer.isCollapsed())
        {
            // A collapsed sprint has only its header, so a drop just inside its top edge is
            // enough.
            y = MARGIN_OFFSET;
        }
        else
        {
            // Drop an issue in a good neutral area in the header of the sprint
            y = sprintContainer.getHeaderHeight();
        }
        dragTo(sprintContainer, MARGIN_OFFSET, y);
    }

    /**
     * Drag this issue to the target's location shifted by the given offsets.
     * @param target the destination
     * @param xOffset the x offset
     * @param yOffset the y offset
     */
    private void dragTo(final LocationAware target, final int xOffset, final int yOffset)
    {
        final Point locThis = getLocation();
        final Point locTarget = target.getLocation();

        // The drag is relative: for example, this at (10,100) and a target at (10,40) with offsets
        // (2,2) gives (2,-58).
        final int offsetX = locTarget.getX() - locThis.getX() + xOffset;
        final int offsetY = locTarget.getY() - locThis.getY() + yOffset;
        // The drag is done through page JavaScript, not native mouse events.
        final DragAndDropAction action = new DragAndReleaseByJsAction(driver);
        action.drag(this);
        action.byOffset(offsetX, offsetY).perform();
    }

    public void addToKanbanSelectedForDevelopmentColumn(KanbanSelectedForDevelopmentContainer columnContainer)
    {
        addToSprint(columnContainer);
    }

    // =================================================================
    // Implement Draggable and Droppable
    // =================================================================
    public WebElement getDragHandle()
    {
        return driver.findElement(locator);
    }

    public WebElement getDropHandle()
    {
        return driver.findElement(locator);
    }

    // Left empty because a backlog issue can take a drop as soon as it is bound.
    public void waitUntilDroppable()
    {
    }

    private class IsSelectedCondition extends AbstractTimedCondition
    {
        protected IsSelectedCondition()
        {
            // Timeout is 250 ms, polling every 10 ms, so selection must appear almost at once.
            super(250, 10);
        }

        @Override
        protected Boolean currentValue()
        {
            return isSelected();
        }
    }

    /**
     * Waits for the ranking operation for an issue to complete.
     */
    private class IsRankingCompletedCondition extends AbstractTimedCondition
    {
        protected IsRankingCompletedCondition ()
        {
            // Ranking gets 1 s, polling every 10 ms.
            super (1000, 10);
        }

        @Override
        protected Boolean currentValue ()
        {
            // The strict comparison with true returns false while the flag is undefined, so the
            // condition never sees null.
            return (Boolean) driver.executeScript("return (GH.PlanDragAndDrop.rankingComplete == true)");
        }
    }

    @Override
    public Point getLocation()
    {
        return issueElement.getLocation();
    }

    public int getHeight()
    {
        return issueElement.getSize().getHeight();
    }

    @Override
    public String toString()
    {
        return String.format("BacklogIssue[%s]", getKey());
    }

    public List<PageElement> getExtraFields()
    {
        return issueElement.findAll(By.className("ghx-extra-field"));
    }

    /**
     * Utility method for scrolling to an issue.
     */
    public void scrollIntoView()
    {
        focusOnElement(issueElement);
    }

    /**
     * Utility method for viewing if an issue is actually on the screen.
     *
     * @return timed condition on the visibility of the issue element.
     */
    public TimedCondition isVisible()
    {
        return issueElement.timed().isVisible();
    }

}
