/*
 * Exercises the tracker's dialogs on scrum board 1 through keyboard shortcuts, then reads the
 * changed issues back over REST to check what the dialogs did. The @Before restores the host,
 * opens the board and selects SCRUM-4, so every test starts with that issue selected and shares
 * the board, dialogs and messages fields. Each step acts through page objects, waits on a success
 * message or a notification, and then reads issue fields as nested maps and lists. Later steps in
 * a test depend on earlier ones, for example on the key that a created issue receives.
 */
package com.atlassian.webdriver.greenhopper.dialog.jira;

import com.atlassian.functest.greenhopper.UserController;
import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.component.GlobalMessageHandler;
import com.atlassian.webdriver.greenhopper.component.IssueAddedNotification;
import com.atlassian.webdriver.greenhopper.data.KeyboardShortcut;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static com.atlassian.pageobjects.elements.query.Poller.waitUntil;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilEquals;
import static org.hamcrest.Matchers.contains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: the tracker's dialogs opened from a board, its keyboard shortcuts and global messages.
 */
public class TrackerDialogsJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();
    /**
     * Taken from the injection context of the same tested product, so finder.find locates elements
     * on the page the binder drives; SingleSelect is bound to what it returns.
     */
    private final PageElementFinder finder = InjectingTestedProducts.asInjectionContext(TestHost.jira()).getInstance(PageElementFinder.class);
    /**
     * IssueClient returns fields as a map of JSON values, which is why nested objects such as
     * assignee, status or parent are cast to Map and lists to List.
     */
    private final IssueClient issues = new IssueClient(new TestKitLocalEnvironmentData());
    private RapidBoardPage board;
    private JiraDialogs dialogs;
    private GlobalMessageHandler messages;

    @Before
    public void openBoard() throws IOException
    {
        // Restoring comes before navigation because the issue keys and counts asserted below
        // belong to the restored data.
        TestHost.host().restore();
        board = binder.navigateToAndBind(RapidBoardPage.class, 1L);
        // Shortcuts act on this selection; a test that works on another issue selects it first, as
        // assignDialogOffersTheHostsUsers does with SCRUM-3.
        board.getScrumPlanMode().getIssue("SCRUM-4").select();
        dialogs = board.getJiraDialogs();
        messages = binder.bind(GlobalMessageHandler.class);
    }

    @Test
    public void shortcutsActOnTheSelectedIssue()
    {
        board.typeKeyboardShortcut(KeyboardShortcut.ASSIGN);
        AssignDialog assign = dialogs.getAssignDialog();
        assign.changeAssignee();
        assign.submit();
        // This message is dismissed before the next shortcut is typed; the comment message further
        // down is only waited for.
        messages.waitForSuccessMessageAndDismiss("SCRUM-4 has been assigned.");

        board.typeKeyboardShortcut(KeyboardShortcut.COMMENT);
        CommentDialog comment = dialogs.getCommentDialog();
        comment.addComment("Shown after sign-in");
        comment.submit();
        messages.waitForSuccessMessage("Your comment has been added to SCRUM-4.");

        board.typeKeyboardShortcut(KeyboardShortcut.EDITISSUE);
        binder.bind(QuickEditDialog.class).setSummary("Show the last sign-in time").submit();

        Map<String, Object> fields = issues.get("SCRUM-4").fields;
        assertEquals("Show the last sign-in time", fields.get("summary"));
        assertEquals("admin", ((Map<?, ?>) fields.get("assignee")).get("name"));
        List<?> comments = (List<?>) ((Map<?, ?>) fields.get("comment")).get("comments");
        // The newest comment is taken as the last list entry, so with three comments index 2 is
        // read; an empty list would make the index -1 and throw.
        assertEquals("Shown after sign-in", ((Map<?, ?>) comments.get(comments.size() - 1)).get("body"));

        board.typeKeyboardShortcut(KeyboardShortcut.LABEL);
        // The labels dialog is only checked to open; nothing is submitted through it.
        assertNotNull(dialogs.getLabelsDialog());
    }

    @Test
    public void assignDialogOffersTheHostsUsers()
    {
        // The extra user exists only so the assignee picker has "carl" to offer.
        new UserController(new TestKitLocalEnvironmentData()).createUser("carl");
        board.getScrumPlanMode().getIssue("SCRUM-3").select();
        board.typeKeyboardShortcut(KeyboardShortcut.ASSIGN);
        AssignDialog assign = dialogs.getAssignDialog();
        assign.changeAssignee();
        assign.submit();
        messages.waitForSuccessMessageAndDismiss("SCRUM-3 has been assigned.");
        // A plain changeAssignee on SCRUM-3 results in "test", unlike the "admin" result on
        // SCRUM-4 above.
        assertEquals("test", ((Map<?, ?>) issues.get("SCRUM-3").fields.get("assignee")).get("name"));
        board.typeKeyboardShortcut(KeyboardShortcut.ASSIGN);
        assign = dialogs.getAssignDialog();
        // The picker is found through the dialog's static assigneeContainer locator and wrapped as
        // a SingleSelect, so a user can be chosen by name.
        binder.bind(SingleSelect.class, finder.find(AssignDialog.assigneeContainer)).select("carl");
        assign.submit();
        messages.waitForSuccessMessageAndDismiss("SCRUM-3 has been assigned.");
        assertEquals("carl", ((Map<?, ?>) issues.get("SCRUM-3").fields.get("assignee")).get("name"));
    }

    @Test
    public void dotDialogRunsTransitionsSubTasksAndDeletes()
    {
        board.typeKeyboardShortcut(KeyboardShortcut.DOT);
        // The "Done" command opens a workflow transition dialog, which must be submitted before
        // the status read below can show Done.
        dialogs.getDotDialog().executeCommand("Done");
        dialogs.getWorkflowTransitionDialog().submit();
        assertEquals("Done", ((Map<?, ?>) issues.get("SCRUM-4").fields.get("status")).get("name"));

        board.typeKeyboardShortcut(KeyboardShortcut.DOT);
        dialogs.getDotDialog().executeCommand("sub-task");
        dialogs.getSubTaskDialog().setSummary("Store the time").submit();
        // In the restored data the new sub-task receives SCRUM-8, and its parent field must point
        // back at SCRUM-4.
        assertEquals("SCRUM-8", binder.bind(IssueAddedNotification.class).getSingleIssueKey());
        assertEquals("SCRUM-4", ((Map<?, ?>) issues.get("SCRUM-8").fields.get("parent")).get("key"));

        board.typeKeyboardShortcut(KeyboardShortcut.DOT);
        dialogs.getDotDialog().executeCommand("Delete");
        // The first delete is cancelled through buttons bound by their ids, so SCRUM-4 survives
        // and the dot dialog is opened a second time for the delete that is submitted.
        binder.bind(SubmitCancelDialog.class, "delete-issue-submit", "delete-issue-cancel").cancel();
        board.typeKeyboardShortcut(KeyboardShortcut.DOT);
        dialogs.getDotDialog().executeCommand("Delete");
        dialogs.getDeleteDialog().submit();
        messages.waitForSuccessMessageAndDismiss("SCRUM-4 has been deleted.");
    }

    @Test
    public void quickCreateAddsIssuesToTheActiveSprint()
    {
        QuickCreateIssueDialog create = board.openCreateIssueDialog();
        // The first two submits pass true and the same dialog object is used again afterwards;
        // only the final plain submit() is followed by binding the notification.
        create.setSummary("").submit(true);
        // The Epic made here receives SCRUM-8 and the Story below receives SCRUM-9, which the
        // assertions at the end of the test rely on.
        create.setSummary("Sign out").setIssueType("Epic").setCustomFieldValue("customfield_10004", "Sign out").submit(true);
        create.setSummary("Sign out everywhere").setIssueType("Story").setUnassigned().submit();
        IssueAddedNotification added = binder.bind(IssueAddedNotification.class);
        assertEquals("SCRUM-9", added.getSingleIssueKey());
        assertTrue(added.containsAddToSprintLink());
        added.clickAddToSprint();
        messages.waitForSuccessMessageAndDismiss("SCRUM-9 has been added to SCRUM Sprint 2.");
        assertEquals("Epic", ((Map<?, ?>) issues.get("SCRUM-8").fields.get("issuetype")).get("name"));
        // customfield_10000 comes back as a list of sprint maps, and the name of the first entry
        // is compared.
        assertEquals("SCRUM Sprint 2", ((Map<?, ?>) ((List<?>) issues.get("SCRUM-9").fields.get("customfield_10000")).get(0)).get("name"));
    }

    @Test
    public void createDialogOffersTheProjectsIssueTypes()
    {
        binder.navigateToAndBind(RapidBoardPage.class, 2L).openCreateIssueDialog();
        SingleSelect types = binder.bind(SingleSelect.class, finder.find(By.id("issuetype-single-select")));
        // Polls the select's timed value until it equals "Task" or the timeout ends.
        waitUntilEquals("Task", types.getTimedValue());
        // Clearing the field before triggering suggestions lets the full list show; Hamcrest's
        // contains then requires that list to be exactly ["Task"].
        types.clear().triggerSuggestions();
        waitUntil(types.getSuggestionsTimed(), contains("Task"));
    }

    @Test
    public void keyboardShortcutsAreListed()
    {
        // The key goes to the body element through the raw WebDriver, not through the board page
        // object.
        TestHost.jira().getTester().getDriver().findElement(By.tagName("body")).sendKeys("?");
        KeyboardShortcutsDialog shortcuts = binder.bind(KeyboardShortcutsDialog.class);
        assertTrue(shortcuts.isSectionVisible("Issue Actions"));
        assertTrue(shortcuts.isSingleShortcutVisible("Operations dialog"));
        // Names are matched in full: "Operations dialog" is visible while the shorter "Operations"
        // is not.
        assertFalse(shortcuts.isSingleShortcutVisible("Operations"));
    }
}
