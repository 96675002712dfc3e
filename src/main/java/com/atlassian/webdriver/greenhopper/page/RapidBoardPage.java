/*
 * Page object for the board page at /secure/RapidBoard.jspa, built from a path, a full URL, a
 * board id, or a board id with a project key. Once bound, it waits for the main content and caches
 * a RapidBoard component. Any of its reindex, backlog, work or report elements counts as proof of
 * arrival. Mode getters check the cached board's current mode, send the matching keyboard shortcut
 * only when needed, then bind that mode's page object. Other helpers open dialogs, read the board
 * id from the browser URL and return the project sidebar.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.elements.GlobalMessage;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.greenhopper.component.Sidebar;
import com.atlassian.webdriver.greenhopper.component.ViewActions;
import com.atlassian.webdriver.greenhopper.component.rapid.board.BoardToolButtons;
import com.atlassian.webdriver.greenhopper.component.rapid.board.RapidBoard;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.ReportMode;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.Pool;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;
import com.atlassian.webdriver.greenhopper.data.KeyboardShortcut;
import com.atlassian.webdriver.greenhopper.dialog.ReleaseIssuesDialog;
import com.atlassian.webdriver.greenhopper.dialog.jira.JiraDialogs;
import com.atlassian.webdriver.greenhopper.dialog.jira.QuickCreateIssueDialog;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanPlanBlankState;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanPlanFirstBlankState;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanbanBacklogPromoPage;
import com.google.common.base.Preconditions;
import com.sun.jersey.api.uri.UriComponent;

import java.net.MalformedURLException;
import java.net.URL;

import javax.ws.rs.core.MultivaluedMap;

import org.openqa.selenium.By;

/**
 * Represents the RapidBoardPage
 * URI: {@link #URI_TEMPLATE}
 */
public class RapidBoardPage extends AbstractRapidBoardPage {

    @ElementBy(className = "ghx-index-check-message", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement indexCheckMessage;

    @ElementBy(id = "ghx-backlog", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement backlogPageElement;

    @ElementBy(id = "ghx-column-headers", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement columnHeaderPageElement;

    @ElementBy(id = "ghx-chart-nav", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement chartNavPageElement;

    @ElementBy(id = "subnav-trigger-report", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement chartSubnavigatorTriggerElement;

    @ElementBy(id = "ghx-board-name", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement boardHeader;

    @ElementBy(id = "create_link")
    private PageElement createIssueLink;

    @ElementBy(id = "ghx-content-main", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement contentMain;

    @ElementBy(id = "ghx-content-main", timeoutType = TimeoutType.PAGE_LOAD)
    private PageElement mainContain;

    private final String uri;
    private final String projectKey;
    private RapidBoard rapidBoard;

    private static final String URI_TEMPLATE = "/secure/RapidBoard.jspa";


    public RapidBoardPage(String uri) {
        // A value already starting with the path is kept as is. Otherwise everything before the
        // path is dropped, so a full URL ending in /secure/RapidBoard.jspa?rapidView=5 becomes
        // /secure/RapidBoard.jspa?rapidView=5. The value must contain the path, because indexOf
        // returns -1 otherwise and substring(-1) throws.
        if (uri.startsWith(URI_TEMPLATE)) {
            this.uri = uri;
        } else {
            //for cases when we use full url
            int idx = uri.indexOf(URI_TEMPLATE);
            this.uri = uri.substring(idx);
        }
        // Pages built from a string have no project key, so getSidebar throws for them.
        this.projectKey = null;
    }


    @WaitUntil
    private void waitUntil() {
        // Called by the page binder. It blocks until #ghx-content-main exists, using the page-load
        // timeout set on that field.
        Poller.waitUntilTrue(contentMain.timed().isPresent());
    }

    @Init
    private void init() {
        // Bound once here and reused by every mode getter below.
        rapidBoard = pageBinder.bind(RapidBoard.class);
    }

    /**
     * Default RapidBoard page
     */
    public RapidBoardPage() {
      this(URI_TEMPLATE, null);
    }

    public RapidBoardPage(long rapidBoardId) {
       // Board id 7 gives /secure/RapidBoard.jspa?rapidView=7, with no project key set.
       this(URI_TEMPLATE + "?rapidView=" + rapidBoardId, null);
    }

    public RapidBoardPage(long rapidBoardId, String projectKey) {
        // The key is inserted as given, so id 3 and key P give
        // /secure/RapidBoard.jspa?rapidView=3&projectKey=P.
        this(URI_TEMPLATE + "?rapidView=" + rapidBoardId + "&projectKey=" + projectKey, projectKey);
    }

    private RapidBoardPage(String uri, String projectKey) {
        this.projectKey = projectKey;
        this.uri = uri;
    }

    public String getUrl() {
        return uri;
    }

    @Override
    public TimedCondition isAt() {
       // Any one of these being present is enough: the reindex message, the backlog, the work
       // column headers, or the report navigation and its trigger.
       return Conditions.or(indexCheckMessage.timed().isPresent(),
               backlogPageElement.timed().isPresent(),
               columnHeaderPageElement.timed().isPresent(),
               chartNavPageElement.timed().isPresent(),
               chartSubnavigatorTriggerElement.timed().isPresent());
    }

    @Override
    public RapidBoard getRapidBoard()
    {
        return rapidBoard;
    }

    @Override
    public String getBoardName()
    {
        // Returns an empty string rather than failing when the header is absent; surrounding
        // whitespace is trimmed.
        return boardHeader.isPresent() ? boardHeader.getText().trim() : "";
    }

    @Override
    public WorkMode getWorkMode() {
        // now() reads the mode once without waiting, so the shortcut is sent only when the board
        // is in another mode.
        if (!rapidBoard.isInWorkMode().now()) {
            typeKeyboardShortcut(KeyboardShortcut.WORK_MODE);
        }

        return pageBinder.bind(WorkMode.class);
    }

    public ReportMode getReportMode() {
        if (!rapidBoard.isInReportMode().now()) {
            typeKeyboardShortcut(KeyboardShortcut.REPORT_MODE);
        }

        return pageBinder.bind(ReportMode.class);
    }

    public ScrumPlanModePage getScrumPlanMode() {
        if (!rapidBoard.isInPlanMode().now()) {
            typeKeyboardShortcut(KeyboardShortcut.PLAN_MODE);
        }

        return pageBinder.bind(ScrumPlanModePage.class);
    }

    public KanbanPlanModePage getKanbanPlanMode() {
        if (!rapidBoard.isInPlanMode().now()) {
            typeKeyboardShortcut(KeyboardShortcut.PLAN_MODE);
        }

        return pageBinder.bind(KanbanPlanModePage.class);
    }

    public KanPlanBlankState getKanPlanBlankState(int phase) {
        if (!rapidBoard.isInPlanMode().now()) {
            typeKeyboardShortcut(KeyboardShortcut.PLAN_MODE);
        }

        // A phase equal to FIRST_BLANK_STATE binds the first blank state; any other value binds
        // the backlog promotion page.
        return phase == KanPlanBlankState.FIRST_BLANK_STATE ? pageBinder.bind(KanPlanFirstBlankState.class) : pageBinder.bind(KanbanBacklogPromoPage.class);
    }

    public RapidBoardPage typeKeyboardShortcut(KeyboardShortcut ... shortcuts) {
        for (KeyboardShortcut shortcut : shortcuts) {
            // Each shortcut is sent to the body element in the given order; returning this lets
            // calls be chained.
            driver.findElement(By.tagName("body")).sendKeys(shortcut);
        }

        return this;
    }

    public JiraDialogs getJiraDialogs() {
        return pageBinder.bind(JiraDialogs.class);
    }

    public ReleaseIssuesDialog openReleaseDialog() {
        driver.findElement(By.id("ghx-release")).click();

        return pageBinder.bind(ReleaseIssuesDialog.class);
    }

    public GlobalMessage getGlobalMessage() {
        // Creates a delayed binder and binds it at once.
        return pageBinder.delayedBind(GlobalMessage.class).bind();
    }

    public String getCurrentUrl() {
        return driver.getCurrentUrl();
    }

    public Long getBoardIdFromUrl() {
        try {
            URL currentUrl = new URL(getCurrentUrl());
            // Decodes the query string and takes the first rapidView value, so
            // ...?rapidView=12&projectKey=P gives 12. Only a malformed URL yields null; a missing
            // or non-numeric rapidView is not caught here.
            MultivaluedMap<String, String> queryParameters = UriComponent.decodeQuery(currentUrl.getQuery(), true);

            return Long.valueOf(queryParameters.get("rapidView").get(0));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public RapidViewConfigurationPage gotoConfigureViewPage()
    {
        // Opens the view actions menu and follows its configure entry.
        return getViewActions().open().configureView();
    }

    public ViewActions getViewActions()
    {
        return pageBinder.bind(ViewActions.class);
    }

    public BoardToolButtons getBoardToolButtons()
    {
        return pageBinder.bind(BoardToolButtons.class);
    }

    public Pool getPool() {
        // Goes through getWorkMode, so the board is switched to work mode first if it is in
        // another mode.
        return getWorkMode().getPool();
    }

    public QuickCreateIssueDialog openCreateIssueDialog() {
        createIssueLink.click();
        return pageBinder.bind(QuickCreateIssueDialog.class);
    }

    public boolean hasReindexMessage() {
            // Checks once without waiting, unlike isAt.
            return indexCheckMessage.isPresent();
    }

    public TimedCondition isCardColorVisible()
    {
        // Looks for .ghx-grabber-transparent inside the main content. It is returned as a timed
        // condition so callers can wait on it.
        return mainContain.find(By.className("ghx-grabber-transparent")).timed().isVisible();
    }

    public Sidebar getSidebar() {
        // Throws NullPointerException unless a project key was set, which among the public
        // constructors only the id-and-key one does.
        return super.getSidebar(Preconditions.checkNotNull(projectKey));
    }

}
