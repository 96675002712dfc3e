/*
 * Wraps one board column found by a locator. Binding waits until the column is visible and fetches
 * the WorkMode page object, which is used to wait for drop zones and the issue pool. getIssues
 * reads the issues fresh from the DOM on every call, and the index, containment, selection and
 * parent lookups all build on that list. Drag-and-drop methods move a WorkIssue onto this column
 * through the Droppable drop handle, then wait for the issue to arrive, or for a transition dialog
 * and success message.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.jira.util.Predicate;
import com.atlassian.jira.util.collect.CollectionUtil;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.classic.component.Droppable;
import com.atlassian.webdriver.greenhopper.component.GlobalMessageHandler;
import com.atlassian.webdriver.greenhopper.dialog.IssueDialog;
import com.atlassian.webdriver.greenhopper.util.DragAndDropOnTargetAction;
import com.google.common.base.Supplier;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class IssueColumn extends AbstractGreenHopperPageObject implements Droppable
{

    private By locator;
    /**
     * Assigned only in waitUntil, so the methods that search inside the column need the object to
     * have been bound by the page binder.
     */
    private PageElement container;

    @Inject private Timeouts timeouts;

    @Inject private GlobalMessageHandler globalMessageHandler;

    private WorkMode workMode;

    public IssueColumn(By locator)
    {
        this.locator = locator;
    }

    @Init
    private void init()
    {
        workMode = pageBinder.bind(WorkMode.class);
    }

    @WaitUntil
    private void waitUntil()
    {
        container = elementFinder.find(locator);
        Poller.waitUntilTrue(container.timed().isVisible());
    }

    @Override
    public WebElement getDropHandle()
    {
        // Looks the column up again through the raw WebDriver rather than the cached container,
        // because Droppable needs a WebElement.
        return driver.findElement(locator);
    }

    /**
     * @return -1 if the passed issue was not found
     */
    public Integer getIndexOfIssue(Integer issueId)
    {
        // Positions are counted over the visible issues returned by getIssues(), so issues that
        // getIssues(false) would also include are not counted.
        List<WorkIssue> issues = getIssues();
        Integer idx = 0;
        for (WorkIssue issue : issues)
        {
            if (issueId.equals(issue.getId()))
                return idx;
            idx++;
        }
        return -1;
    }


    public WorkIssue getFirstParentIssue()
    {
        List<WorkIssue> issues = getIssues();
        for (WorkIssue issue : issues)
        {
            if (issue.isParent())
                return issue;
        }
        return null;
    }

    public List<WorkIssue> getIssues()
    {
        return getIssues(true);
    }

    public boolean hasIssues()
    {
        return getIssues().size() > 0;
    }

    /**
     * Each .js-issue element still present is bound again as a WorkIssue. The binding uses a
     * selector built from its data-issue-id, together with this column's locator and the
     * visibility flag, so the issue can be found again later.
     */
    public List<WorkIssue> getIssues(boolean mustBeVisible)
    {
        List<WorkIssue> issues = new ArrayList<WorkIssue>();
        for (PageElement element : container.findAll(By.cssSelector(".js-issue")))
        {
            if (element.isPresent())
            {
                String issueId = element.getAttribute("data-issue-id");
                WorkIssue issue = pageBinder.bind(WorkIssue.class, By.cssSelector(".js-issue[data-issue-id=\"" + issueId + "\"]"), locator, mustBeVisible);
                issues.add(issue);
            }
        }
        return issues;
    }

    public boolean containsIssue(final WorkIssue issue)
    {
        return getIndexOfIssue(issue.getId()) > -1;
    }

    public void waitUntilContainsIssue(final WorkIssue issue)
    {
        // Re-evaluates containsIssue with a polling interval of 100 until the default timeout
        // expires.
        Poller.waitUntilTrue(new AbstractTimedCondition(timeouts.timeoutFor(TimeoutType.DEFAULT), 100) {
            @Override
            protected Boolean currentValue()
            {
                return containsIssue(issue);
            }
        });
    }

    public boolean containsIssue(int issueId)
    {
        return getIndexOfIssue(issueId) > -1;
    }

    public List<WorkIssue> getSelectedIssues()
    {
        List<WorkIssue> selectedIssues = new ArrayList<WorkIssue>(
                CollectionUtil.filter(
                        getIssues(),
                        new Predicate<WorkIssue>()
                        {
                            @Override
                            public boolean evaluate(WorkIssue workIssue)
                            {
                                return workIssue.isSelected();
                            }
                        }
                ));
        return selectedIssues;
    }

    public WorkIssue getSelectedIssue()
    {
        List<WorkIssue> selectedIssues = getSelectedIssues();
        // More than one selected issue fails the test; no selected issue returns null.
        if (selectedIssues.size() > 1)
        {
            Assert.fail("Don't use this method if you think there might be multiple issues selected");
        }
        else if (selectedIssues.size() == 1)
        {
            return selectedIssues.get(0);
        }
        return null;
    }

    public void dragAndDropIssueInto(WorkIssue issue)
    {
        DragAndDropOnTargetAction dnd = new DragAndDropOnTargetAction(driver);
        dnd.drag(issue);
        dnd.to(this).perform();

        // The issue must appear in this column before the pool is checked, so the method does not
        // return while the drop is still being processed.
        waitForIssueToArrive(issue);
        workMode.waitForPoolReady();
    }

    public void dragAndDropIssueToResolveOrClose(WorkIssue issue, String transitionId)
    {
        DragAndDropOnTargetAction dnd = new DragAndDropOnTargetAction(driver);
        dnd.drag(issue);
        dnd.to(this).perform();

        // The dialog id is built from the transition id; for example, transitionId "5" gives
        // "workflow-transition-5-dialog".
        IssueDialog issueDialog = pageBinder.bind(IssueDialog.class, "workflow-transition-" + transitionId + "-dialog");
        issueDialog.clickResolveOrClose();
        globalMessageHandler.waitForSuccessMessageAndDismiss("has been updated");
    }

    @Override
    public void waitUntilDroppable()
    {
        workMode.waitForDropZones();
    }

    private void waitForIssueToArrive(final WorkIssue issue)
    {
        Poller.waitUntilTrue(
                "Drag n Dropped issue never appeared in to the destination column",
                Conditions.forSupplier(timeouts.timeoutFor(TimeoutType.UI_ACTION), new Supplier<Boolean>()
                {
                    @Override
                    public Boolean get()
                    {
                        return containsIssue(issue.getId());
                    }
                })
        );
    }

    public PageElement getOldIssuesInfo()
    {
        return container.find(By.className("ghx-show-old"));
    }

    public PageElement showOldIssuesLink()
    {
        return container.find(By.className("ghx-show-old-link"));
    }

    public void scrollIntoView(PageElement element)
    {
        focusOnElement(element, false);
    }
}
