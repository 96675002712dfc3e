/*
 * Page object for an issue detail panel on a board. It waits for the panel to show an issue, opens
 * and closes it by the close arrow or the T shortcut, and moves to its sections. Subclasses supply
 * a map from section class to nav item position. goToSection uses that map to click the matching
 * link, bind the section and wait for the nav content's scroll animation to end. The optional
 * issue key set at construction narrows the visibility wait and scopes the tools menu selectors.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.TimedElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.data.KeyboardShortcut;
import com.google.inject.Inject;

import java.util.Map;

import org.openqa.selenium.By;

public abstract class AbstractDetailsView extends AbstractGreenHopperPageObject
{
    @ElementBy(cssSelector = "dd[data-field-id=\"issuekey\"]")
    protected PageElement issueKey;

    @ElementBy(className = "js-detailclose")
    protected PageElement closeArrow;

    @ElementBy(id = "ghx-detail-view")
    protected PageElement view;


    @ElementBy(id = "js-detail-nav-content")
    protected PageElement jsDetailNavContent;

    @ElementBy(className = "ghx-detail-view-blanket")
    private PageElement spinner;

    @Inject
    protected Timeouts timeouts;
    
    /**
     * Key of the issue this view is expected to show. It is null from the no-arg constructor, in
     * which case the visibility wait accepts any issue.
     */
    protected final String issueKeyString;

    protected AbstractDetailsView()
    {
        this.issueKeyString = null;
    }

    protected AbstractDetailsView(String issueKeyString)
    {
        this.issueKeyString = issueKeyString;
    }


    protected void waitUntilVisible()
    {
        TimedElement issueKeyTimed = issueKey.timed();
        // With a key, the wait also needs the issue key field to carry that text, so a panel still
        // showing another issue does not pass.
        if (issueKeyString != null)
        {
            Poller.waitUntilTrue(Conditions.and(issueKeyTimed.isPresent(), issueKeyTimed.isVisible(), issueKeyTimed.hasText(issueKeyString)));
        }
        else
        {
            Poller.waitUntilTrue(issueKeyTimed.isVisible());
        }
    }

    public void closeDetailsView()
    {
        // Does nothing when the close arrow is hidden, so calling it on a closed panel does not
        // fail.
        if (closeArrow.isVisible())
        {
            closeArrow.click();
            Poller.waitUntilFalse(issueKey.timed().isVisible());
        }
    }

    public void openDetailsViewKeyboardShortcut()
    {
        // The same T key is sent by closeDetailsViewKeyboardShortcut. The two methods differ only
        // in what they wait for afterwards.
        driver.findElement(By.tagName("body")).sendKeys(KeyboardShortcut.T);
        Poller.waitUntilTrue(issueKey.timed().isVisible());
    }

    public TimedCondition waitForIssueKey(String key)
    {
        return issueKey.timed().hasText(key);
    }

    public void closeDetailsViewKeyboardShortcut()
    {
        driver.findElement(By.tagName("body")).sendKeys(KeyboardShortcut.T);
        waitUntilClosed();
    }

    public void waitUntilClosed()
    {
        Poller.waitUntilFalse("Details View should not be visible", view.timed().isVisible());
    }

    public String getIssueKey()
    {
        return issueKey.getText();
    }


    protected <T extends AbstractDetailsViewSection> T goToSection(Class<T> clazz, Object... args)
    {
        // The map from getSectionsIndex must hold every section class passed here. Any other class
        // throws before anything is clicked.
        if(!getSectionsIndex().containsKey(clazz))
            throw new RuntimeException("Unknown section class: "+clazz);

        // Waiting for the blanket to disappear keeps the click from being made while it is shown
        // over the panel.
        Poller.waitUntilFalse(spinner.timed().isVisible());
        // The map value is a zero-based position among the nav items. For example, a value of 2
        // clicks the link in the third ghx-detail-nav-item.
        elementFinder.findAll(By.className("ghx-detail-nav-item")).get(getSectionsIndex().get(clazz)).find(By.tagName("a")).click();
        T section = getSection(clazz, args);
        waitUntilScrollComplete();
        return section;
    }

    protected void waitUntilScrollComplete()
    {
        // The first wait can time out with an AssertionError when the scroll ended before polling
        // began. That error is swallowed, so only the second wait, for the animation to stop, can
        // fail.
        try
        {
            // see if we can catch the scrolling starting
            Poller.waitUntilTrue(isScrolling());
        }
        catch (AssertionError e)
        {
            // but if the scroll has already completed (eg it's too fast) then just move on
        }
        Poller.waitUntilFalse(isScrolling());
    }

    protected AbstractTimedCondition isScrolling()
    {
        // Polls every 100 ms up to the UI action timeout, asking jQuery whether the nav content
        // element has an animation running.
        return new AbstractTimedCondition(timeouts.timeoutFor(TimeoutType.UI_ACTION), 100)
        {
            @Override
            protected Boolean currentValue()
            {
                return jsDetailNavContent.javascript().execute(Boolean.class, "return AJS.$(arguments[0]).is(':animated')");
            }
        };
    }

    /**
     * Maps each section class this view can reach to the zero-based position of its nav item.
     */
    abstract protected Map<Class<?>, Integer> getSectionsIndex();

    abstract public <T extends AbstractDetailsViewSection> T goToCommentsSection();

    abstract public <T extends AbstractDetailsViewSection> T getCommentsSection();

    abstract public <T extends AbstractDetailsViewSection> T goToDetailsSection();

    abstract public <T extends AbstractDetailsViewSection> T getDetailsSection();

    abstract public <T extends AbstractDetailsViewSection> T goToAttachmentSection();

    abstract public <T extends AbstractDetailsViewSection> T getAttachmentSection();

    abstract public <T extends AbstractDetailsViewSection> T goToSubTasksSection();

    abstract public <T extends AbstractDetailsViewSection> T getSubTasksSection();

    abstract public <T extends AbstractDetailsViewSection> T goToIssueLinksSection();

    abstract public <T extends AbstractDetailsViewSection> T getIssueLinksSection();

    protected <T extends AbstractDetailsViewSection> T getSection(Class<T> clazz, Object... args)
    {
        return pageBinder.bind(clazz, args);
    }

    public DetailsBreadcrumbs getBreadcrumbs()
    {
        return pageBinder.bind(DetailsBreadcrumbs.class);
    }

    public IssueToolsMenu openToolsMenu()
    {
        // Passes the view's issue key so the menu selectors are scoped to this issue; a null key
        // gives unscoped selectors.
        IssueToolsMenu issueToolsMenu = pageBinder.bind(IssueToolsMenu.class, issueKeyString);
        return issueToolsMenu.open();
    }
}
