/*
 * Page object for one issue card in the board's work mode, bound from the card's locator and,
 * optionally, the locator of the column that holds it. The wait hook resolves the card element
 * and, when a column locator is given, the column container. The sub-task and parent queries
 * search inside that container, so they throw unless a column locator was passed. Id, key, summary
 * and state are read from data attributes and CSS classes on the card, and selection waits until
 * the card carries the ghx-selected class.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.classic.component.Draggable;
import com.atlassian.webdriver.greenhopper.component.rapid.board.AbstractIssue;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.EditableDetailsView;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.IssueContextMenu;
import com.atlassian.webdriver.greenhopper.util.ContextMenuAction;
import com.atlassian.webdriver.greenhopper.util.DetailsViewHelper;
import com.google.inject.Inject;

import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public class WorkIssue extends AbstractIssue implements Draggable
{
    @Inject
    private DetailsViewHelper detailsViewHelper;

    /**
     * Null when the one-argument constructor is used, which leaves containerElement unset and
     * disables the column-scoped queries.
     */
    private By columnLocator;
    /**
     * Defaults to true; only the three-argument constructor can turn off the visibility wait, so
     * that a hidden card can still be bound.
     */
    private boolean mustBeVisible = true;

    private PageElement containerElement;

    public WorkIssue(final By locator)
    {
        this(locator, null);
    }

    public WorkIssue(final By locator, final By columnLocator)
    {
        super(locator);
        this.columnLocator = columnLocator;
    }

    /**
     * The Boolean is unboxed into a primitive field, so passing null throws a NullPointerException
     * here.
     */
    public WorkIssue(final By locator, final By columnLocator, final Boolean mustBeVisible)
    {
        this(locator, columnLocator);
        this.mustBeVisible = mustBeVisible;
    }

    @WaitUntil
    private void waitUntil()
    {
        if (mustBeVisible)
        {
            // Waits only when visibility is required; the card element below is looked up either
            // way.
            Poller.waitUntilTrue(elementFinder.find(locator).timed().isVisible());
        }
        issueElement = elementFinder.find(locator);

        if (columnLocator != null)
        {
            // Column queries such as isParent read containerElement, so it must be set before any
            // of them run.
            containerElement = elementFinder.find(columnLocator);
        }
    }

    @Override
    public WebElement getDragHandle()
    {
        // Draggable needs a raw WebDriver element, so the same locator is resolved through the
        // driver rather than the page element.
        return driver.findElement(locator);
    }

    public void ensureNotPresent()
    {
        // Waits until the card has left the DOM, not merely until it is hidden.
        Poller.waitUntilFalse("The issue still exists", issueElement.timed().isPresent());
    }

    @Override
    public int getId()
    {
        // Integer.parseInt throws NumberFormatException when data-issue-id is absent or not
        // numeric.
        return Integer.parseInt(issueElement.getAttribute("data-issue-id"));
    }

    @Override
    public String getKey()
    {
        return issueElement.getAttribute("data-issue-key");
    }

    @Override
    public String getSummary()
    {
        return issueElement.find(By.className("ghx-summary")).getAttribute("title");
    }

    @Override
    public boolean isSelected()
    {
        return issueElement.hasClass("ghx-selected");
    }

    @Override
    public WorkIssue shiftSelect()
    {
        // A jQuery click event with shiftKey set to true, triggered on the card, acts as a
        // shift-click without sending a real key press.
        String JS = "var e=AJS.$.Event('click');e.shiftKey = true;AJS.$(arguments[0]).trigger(e);";

        // Trigger a shift-click on the issue through jQuery
        issueElement.javascript().execute(JS);
        // Wait until the issue shows as selected
        Poller.waitUntilTrue(elementFinder.find(By.cssSelector(".js-issue.ghx-selected[data-issue-id=\"" + getId() + "\"]")).timed().isVisible());

        return this;
    }

    public boolean isSubTask()
    {
        return issueElement.hasClass("ghx-issue-subtask");
    }

    public boolean hasStubParent()
    {
        if (columnLocator == null)
        {
            throw new RuntimeException("This issue does not support this query!");
        }

        // A card without the sub-task class never counts as having a stub parent.
        boolean isSubTask = isSubTask();

        if (!isSubTask)
        {
            return false;
        }
        else
        {
            // A stub parent is a parent group carrying js-fake-parent that contains this issue's
            // id; for id 42 the selector matches div[data-issue-id="42"] inside such a group.
            return containerElement.find(By.cssSelector(String.format("div.ghx-parent-group.js-fake-parent div[data-issue-id=\"%d\"]", getId()))).isPresent();
        }
    }

    /**
     * Bean-style alias that returns the same result as hasStubParent.
     */
    public boolean getHasStubParent()
    {
        return hasStubParent();
    }

    public boolean hasEpicField()
    {
        PageElement pageElement = issueElement.find(By.cssSelector(".ghx-highlighted-field"));

        // The field must be both present and visible for the card to count as showing an epic.
        return pageElement.isPresent() && pageElement.isVisible();
    }

    public String getEpicKey()
    {
        PageElement pageElement = issueElement.find(By.cssSelector(".ghx-highlighted-field"));

        // When the field is hidden, the result is null instead of the epic key.
        if(pageElement.isVisible()) {
            return pageElement.find(By.tagName("span")).getAttribute("data-epicKey");
        }
        else {
            return null;
        }
    }

    public boolean isParent()
    {
        if (columnLocator == null)
        {
            throw new RuntimeException("This issue does not support this query!");
        }

        PageElement parentElement = containerElement.find(By.cssSelector(String.format("div.ghx-parent-group[data-issue-id=\"%d\"]", getId())));

        // The group must exist and must not be a fake parent, so a stub group for this id gives
        // false.
        return parentElement.isPresent() && !parentElement.getAttribute("class").contains("js-fake-parent");
    }

    public int getParentId()
    {
        if (columnLocator == null)
        {
            throw new RuntimeException("This issue does not support this query!");
        }

        if (!isSubTask())
        {
            // Assert.fail throws AssertionError, so the -1 at the end is returned only if that
            // call returns.
            Assert.fail("You should only call this method on issues that you know are sub-tasks");
        }
        else
        {
            // The XPath climbs two div levels from this issue's card to reach the enclosing parent
            // group, whose data-issue-id is the parent's id.
            PageElement parentElement = containerElement.find(By.xpath(String.format("//div[@data-issue-id='%d']/parent::div/parent::div", getId())));

            if (parentElement.isPresent())
            {
                return Integer.parseInt(parentElement.getAttribute("data-issue-id"));
            }
            else
            {
                Assert.fail("Could not find the parent element of this issue");
            }
        }

        return -1;
    }

    public String getParentKey()
    {
        if (columnLocator == null)
        {
            throw new RuntimeException("This issue does not support this query!");
        }

        if (!isSubTask())
        {
            Assert.fail("You should only call this method on issues that you know are sub-tasks");
        }
        else
        {
            // Same two-level climb as getParentId, but the parent's data-issue-key is read instead
            // of its id.
            PageElement parentElement = containerElement.find(By.xpath(String.format("//div[@data-issue-id='%d']/parent::div/parent::div", getId())));

            if (parentElement.isPresent())
            {
                return parentElement.getAttribute("data-issue-key");
            }
            else
            {
                Assert.fail("Could not find the parent element of this issue");
            }
        }

        return null;
    }

    public int getSubTaskCount()
    {
        if (columnLocator == null)
        {
            throw new RuntimeException("This issue does not support this query!");
        }

        boolean isParent = isParent();

        if (!isParent)
        {
            Assert.fail("You should only call this method on issues that you know are parent issues");
           return -1;
        }
        else
        {
            // Counts sub-task cards nested in this issue's parent group; a group that holds three
            // ghx-issue-subtask divs yields 3.
            List<PageElement> all = containerElement.findAll(By.cssSelector(String.format("div.ghx-parent-group[data-issue-id=\"%d\"] div.ghx-issue-subtask", getId())));
            return all.size();
        }
    }

    /**
     * Select the issue.
     *
     * @return The selected issue.
     */
    public @Override WorkIssue select()
    {
        // The card is scrolled into view first so that the click reaches it.
        scrollIntoView();

        issueElement.click();

        // Returns only once a card with both js-issue and ghx-selected and this issue's id is
        // visible.
        Poller.waitUntilTrue(
                elementFinder.find(
                        By.cssSelector(".js-issue.ghx-selected[data-issue-id=\"" + getId() + "\"]"))
                        .timed()
                        .isVisible());

        return this;
    }

    public @Override EditableDetailsView openDetailsView()
    {
        PageElement issueKey = issueElement.find(By.className("js-key-link"));

        // The card is hovered before the key link inside it is clicked.
        WebElement element = driver.findElement(By.cssSelector(".js-issue[data-issue-id=\"" + getId() + "\"]"));
        // Moves the pointer onto the card before the click.
        new Actions(driver.getDriver()).moveToElement(element).perform();

        issueKey.click();

        Poller.waitUntilTrue(issueKey.timed().isVisible());

        // An empty lambda is passed as the action the helper receives, where WorkMode passes a
        // lambda that re-selects the issue.
        return detailsViewHelper.getDetailsView(() -> {});
    }

    public IssueContextMenu activateContextMenu()
    {
        ContextMenuAction action = new ContextMenuAction(driver);
        // The context-menu action is aimed at the card element, and the menu page object is bound
        // only after the action is performed.
        action.on(driver.findElement(locator));
        action.perform();

        return pageBinder.bind(IssueContextMenu.class);
    }

    public TimedCondition isFlagged()
    {
        // Returned as a timed condition, so callers can wait until the card gains or loses the
        // ghx-flagged class.
        return issueElement.timed().hasClass("ghx-flagged");
    }

    public boolean isVisible()
    {
        // Presence is checked first, so a card that is missing gives false.
        return issueElement.isPresent() && issueElement.isVisible();
    }

    public boolean isResolved()
    {
        return issueElement.hasClass("ghx-done");
    }

    public boolean isUnresolved()
    {
        // Any card without the ghx-done class counts as unresolved.
        return !isResolved();
    }

    public void scrollIntoView()
    {
        focusOnElement(issueElement, false);
    }

}
