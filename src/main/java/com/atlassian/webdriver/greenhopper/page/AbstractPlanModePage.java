package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.util.TraceContext;
import com.atlassian.jira.pageobjects.util.Tracer;
import com.atlassian.pageobjects.DelayedBinder;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.EditableDetailsView;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.Backlog;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.BacklogColumn;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.BacklogIssue;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.EpicPanel;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.HiddenSubtasksIndicator;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.IssueParentStub;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.PlanControls;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.VersionsPanel;
import com.atlassian.webdriver.greenhopper.util.DetailsViewHelper;
import com.google.common.base.Function;
import com.google.inject.Inject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.Matchers;
import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Base class of the plan mode page of a rapid board.
 */
public class AbstractPlanModePage extends AbstractRapidBoardPage
{
    /**
     * Both constructors start from this planning-view path, and only the board-id constructor adds
     * a rapidView parameter.
     */
    private static final String URI_TEMPLATE = "/secure/RapidBoard.jspa?view=planning";
    
    protected PlanControls planControls;

    @ElementBy(className = "ghx-backlog-group")
    private PageElement backlogGroup;
    
    @ElementBy(className = "ghx-backlog-header")
    private PageElement backlogHeader;
    
    @ElementBy(className = "ghx-has-issues")
    private PageElement issueList;
    
    @ElementBy(id = "ghx-backlog-search-input")
    private PageElement searchInput;
    
    protected final String uri;

    @Inject
    private DetailsViewHelper detailsViewHelper;

    @Inject
    private TraceContext traceContext;
    
    /**
     * Binding blocks until the plan group exists, so init and any later lookup run against a
     * rendered plan view.
     */
    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-plan-group")).timed().isPresent());
    }

    @Init
    public void init()
    {
        planControls = pageBinder.bind(PlanControls.class);
    }

    public AbstractPlanModePage(long rapidBoardId)
    {
        // For example, board id 7 gives "/secure/RapidBoard.jspa?view=planning&rapidView=7".
        this.uri = URI_TEMPLATE + "&rapidView=" + rapidBoardId;
    }
    
    public AbstractPlanModePage()
    {
        this.uri = URI_TEMPLATE;
    }
    
    public BacklogColumn getBacklogColumn()
    {
        return pageBinder.bind(BacklogColumn.class);
    }

    public Backlog getBacklog()
    {
        return pageBinder.bind(Backlog.class);
    }
    
    public VersionsPanel getVersionsPanel()
    {
        return pageBinder.bind(VersionsPanel.class);
    }

    public EpicPanel getEpicsPanel()
    {
        return pageBinder.bind(EpicPanel.class);
    }

    /**
     * Fails the test if an epic panel could be bound right now; canBind checks without waiting for
     * the panel to appear.
     */
    public void assertAbsentEpicsPanel()
    {
        DelayedBinder<EpicPanel> delayedBinder = pageBinder.delayedBind(EpicPanel.class);
        Assert.assertThat("Epics Panel should not be present", delayedBinder.canBind(), Matchers.is(false));

    }
    
    /**
     * Asserts that the parent stub can be bound before binding it, so a missing stub fails with a
     * message naming the key rather than a bind error.
     */
    public IssueParentStub getIssueParentStub(String issueParentKey)
    {
        DelayedBinder<IssueParentStub> delayedBinder = getIssueParentStubDelayed(issueParentKey);
        Assert.assertThat(MessageFormat.format("{0} parent stub should be visible", issueParentKey), delayedBinder.canBind(), Matchers.is(true));
        return delayedBinder.bind();
    }
    
    public DelayedBinder<IssueParentStub> getIssueParentStubDelayed(String issueParentKey)
    {
        return pageBinder.delayedBind(IssueParentStub.class, issueParentKey);
    }

    public HiddenSubtasksIndicator getHiddenSubtasksIndicator(String issueParentKey)
    {
        DelayedBinder<HiddenSubtasksIndicator> delayedBinder = pageBinder.delayedBind(HiddenSubtasksIndicator.class, issueParentKey);
        Assert.assertThat(MessageFormat.format("{0} hidden subtasks indicator should be present", issueParentKey), delayedBinder.canBind(), Matchers.is(true));
        return delayedBinder.bind();
    }
    
    public void ensureAbsentHiddenSubtasksIndicator(String issueParentKey)
    {
        DelayedBinder<HiddenSubtasksIndicator> delayedBinder = pageBinder.delayedBind(HiddenSubtasksIndicator.class, issueParentKey);
        Assert.assertThat(MessageFormat.format("{0} hidden subtasks indicator should not be present", issueParentKey), delayedBinder.canBind(), Matchers.is(false));
    }

    /**
     * @return a list of all the issues on the board.
     */
    public List<BacklogIssue> getIssues() {
        // Each card is rebound through a selector built from its data-issue-id, so every
        // BacklogIssue locates its own card again instead of keeping a stale reference. An issue
        // id that contains a double quote would break the selector.
        return elementFinder.findAll(By.cssSelector(".js-issue")).stream()
            .map(element -> {
                String issueId = element.getAttribute("data-issue-id");
                return pageBinder.bind(BacklogIssue.class, By.cssSelector(".js-issue[data-issue-id=\"" + issueId + "\"]"));
            })
            .collect(Collectors.toList());
    }

    /**
     * @return a list of all the issues on the board that are not filtered out.
     */
    public List<BacklogIssue> getFilteredIssues() {
        // Same as getIssues, but cards carrying the ghx-filtered class are skipped.
        return elementFinder.findAll(By.cssSelector(".js-issue"))
                .stream()
                .filter(pe -> !pe.hasClass("ghx-filtered"))
                .map(element -> {
                    String issueId = element.getAttribute("data-issue-id");
                    return pageBinder.bind(BacklogIssue.class, By.cssSelector(".js-issue[data-issue-id=\"" + issueId + "\"]"));
                })
                .collect(Collectors.toList());
    }

    /**
     * Types the value passed to the search filter on the Backlog.
     *
     * Waits until the backlog has been updated.
     */
    public void typeIntoSearchFilter(final String searchString) {
        // The checkpoint is taken before typing, so only a backlog update that happens after this
        // search counts as the wait signal.
        Tracer t = traceContext.checkpoint();
        searchInput.clear().type(searchString);
        traceContext.waitFor(t, "gh.boards.updateBacklog");
    }
    
    /**
     * @return a list of all the issues on the board as WebElements.
     */
    public List<WebElement> getWebElementIssues() {
        List<WebElement> issues = new ArrayList<WebElement>();

        // Reads the raw driver elements and returns WebElements rebound by issue id, in page
        // order.
        for (WebElement element : driver.findElements(By.cssSelector(".js-issue"))) {
            String issueId = element.getAttribute("data-issue-id");
            WebElement issue = driver.findElement(By.cssSelector(".js-issue[data-issue-id=\"" + issueId + "\"]"));

            issues.add(issue);
        }

        return issues;
    }
    
    /**
     * @param issueKey key for the issue to find on the board.
     * @return null if no such issue exists
     */
    public BacklogIssue getIssue(String issueKey) {
        // Linear scan over freshly bound issues, and the first key match wins. Every call queries
        // the DOM again.
        List<BacklogIssue> issues = getIssues();

        for (BacklogIssue issue : issues) {
            if (issue.getKey().equals(issueKey)) {
                return issue;
            }
        }

        return null;
    }
    
    public BacklogIssue selectIssue(String issueKey)
    {
        return selectIssue(issueKey, false);
    }
    
    public BacklogIssue selectIssue(String issueKey, boolean scrollIntoView)
    {
        // A missing key returns null here, which ends in a NullPointerException on the next call.
        BacklogIssue issue = getIssue(issueKey);
        if (scrollIntoView)
            issue.scrollIntoView();
        issue.select();
        return issue;
    }
    
    public BacklogIssue shiftSelectIssue(String issueKey)
    {
        BacklogIssue issue = getIssue(issueKey);
        issue.shiftSelect();
        return issue;
    }
    
    /**
     * Get the details view for the currently selected issue.
     */
    public EditableDetailsView getDetailsView() {
        // The no-op callback means no issue gets selected first; an issue must already be
        // selected.
        return detailsViewHelper.getDetailsView(() -> { });
    }

    /**
     * Get the details view for the specific issue but the issue may already be selected.
     */
    public EditableDetailsView getDetailsView(String issuekey) {
        // Passes selection in as a callback so the helper can skip it when this issue's details
        // are already shown.
        return detailsViewHelper.getDetailsView(issuekey, () -> selectIssue(issuekey));
    }

    /**
     * @return true if the details view is opened.
     */
    public boolean isDetailsView() {
        return detailsViewHelper.isDetailsViewOpened();
    }

    @Override
    public TimedCondition isAt()
    {
        return backlogGroup.timed().isPresent();
    }

    @Override
    public String getUrl()
    {
        return uri;
    }

    /**
     * Close details view if it's open by using the keyboard shortcut
     */
    public void closeDetailsViewIfOpen()
    {
        if (isDetailsView())
        {
            getDetailsView().closeDetailsViewKeyboardShortcut();
        }
    }

    /**
     * Closes migration message if it exists
     */
    public void dismissMigration()
    {
        // Does nothing when no migration button exists. When it does exist, waits until the button
        // is enabled before clicking, because clicking a disabled button would not dismiss the
        // message.
        final PageElement doneButton = elementFinder.find(By.className("js-migration-done"));

        if (doneButton.isPresent())
        {
            driver.waitUntil(new Function<WebDriver, Boolean>()
            {
                @Override
                public Boolean apply(final WebDriver driver)
                {
                    return doneButton.isEnabled();
                }
            });
            doneButton.click();
        }
    }

    /**
     *  Wait until an IssueType card color is visible.
     *  ghx-grabber-transparent == IssueType card color.
     */
    public TimedCondition isCardColorVisible()
    {
        return issueList.find(By.className("ghx-grabber-transparent")).timed().isVisible();
    }

    /**
     * @return the plan controls of this page
     */
    public PlanControls getPlanControls()
    {
        return planControls;
    }

    /**
     * Scrolls the backlog to the given vertical position
     *
     * @param offset A vertical offset from the top of the backlog
     */
    public void scrollBacklog(int offset)
    {
        driver.executeScript("document.getElementById('ghx-backlog').scrollTop = arguments[0]", offset);
    }

    /**
     * Returns the height of the backlog header
     *
     * @return Backlog header element height
     */
    private int getHeaderHeight()
    {
        return backlogHeader.getSize().getHeight();
    }

    /**
     * Scrolls the backlog until given issue is visible, taking header height into account
     *
     * @param issue Issue to scroll to
     */
    public void scrollIssueIntoView(BacklogIssue issue)
    {
        // Bound before scrolling so the column is available for the follow-up offset scroll.
        final BacklogColumn backlogColumn = pageBinder.bind(BacklogColumn.class);

        // By taking the header in to account, the issue won't risk being placed behind the header and out of reach
        final int offset = getHeaderHeight();
        // After the native scroll, the column is scrolled again by the header height, then the
        // method waits until the card is actually visible.
        issue.scrollIntoView();
        backlogColumn.scrollBy(offset);

        Poller.waitUntilTrue(issue.isVisible());
    }
}
