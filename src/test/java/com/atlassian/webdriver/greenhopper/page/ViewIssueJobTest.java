/*
 * Opens issues on the view issue page and checks the agile parts around them, with host data
 * restored before each test. Some tests first add an epic, a sprint, a board or a project through
 * REST clients, so the page must show data made outside the browser. Edits go through inline field
 * wrappers in a fixed start, select, save order, and shown values are polled until they change.
 * The keys helper turns the epic panel's rows into issue keys for comparison.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.ProjectControl;
import com.atlassian.functest.greenhopper.rest.internal.client.RapidViewClient;
import com.atlassian.jira.rest.api.issue.IssueFields;
import com.atlassian.jira.rest.api.issue.IssueUpdateRequest;
import com.atlassian.jira.rest.api.issue.ResourceRef;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.field.EditSprintPicker;
import com.atlassian.webdriver.greenhopper.component.field.EpicLinkPicker;
import com.atlassian.webdriver.greenhopper.component.rapid.board.RapidBoard;
import com.atlassian.webdriver.greenhopper.component.viewissue.IssuesInEpicPanel;
import com.atlassian.webdriver.greenhopper.component.viewissue.IssuesInEpicTable;
import com.atlassian.webdriver.greenhopper.component.viewissue.ViewIssueInlineEditField;
import com.atlassian.webdriver.greenhopper.dialog.GoToBoardDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 13: the view issue page, its agile fields, sub-tasks, the issues in an epic and going to a board.
 */
public class ViewIssueJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Before
    public void restore() throws IOException
    {
        // Tests add issues, sprints, boards and projects, and without this restore those additions
        // would change the keys and lists the other tests expect, such as the next sub-task key.
        TestHost.host().restore();
    }

    @Test
    public void epicListsItsIssuesAndTakesNewOnes()
    {
        GhViewIssuePage epic = binder.navigateToAndBind(GhViewIssuePage.class, "SCRUM-7");
        Poller.waitUntilTrue(epic.isIssuesInEpicPanelPresent());
        IssuesInEpicPanel panel = epic.getIssuesInEpicPanel();
        // In the restored data the epic SCRUM-7 holds only SCRUM-5.
        assertEquals(Collections.singletonList("SCRUM-5"), keys(panel.getTable().getRows()));

        panel.openQuickCreateIssueInEpicDialog().setSummary("Mail the reports").submit();
        // One new row is expected, and it follows SCRUM-5, so it is read at index 1.
        assertEquals(1, panel.getTable().waitUntilNewRowsPresent());
        assertEquals("Mail the reports", panel.getTable().getRows().get(1).getSummary());
    }

    @Test
    public void agileFieldsAreEditedInlineWithTheEpicAndSprintMadeOverRest()
    {
        ClientUtils utils = new ClientUtils(new TestKitLocalEnvironmentData());
        // The REST-made epic's key is kept to pick it in the epic link field; its name "Billing"
        // is what the field shows afterwards.
        String epic = utils.createEpic("SCRUM", "Billing", 10004L, "Billing").key;
        utils.createSprint("Billing sprint", 1L);
        GhViewIssuePage story = binder.navigateToAndBind(GhViewIssuePage.class, "SCRUM-6");
        // The epic panel is expected to be absent on SCRUM-6, and field 10002 to read "None" until
        // an epic is linked.
        Poller.waitUntilFalse(story.isIssuesInEpicPanelPresent());
        assertTrue(story.isCustomFieldEditable(10002L));
        assertEquals("None", story.getTextForCustomField(10002L).now());

        // The id customfield_10002 names the same field read above by the number 10002; the shown
        // text is polled because it changes only once saving completes.
        ViewIssueInlineEditField<EpicLinkPicker> epicLink = story.getInlineEditableCustomField(EpicLinkPicker.class, "customfield_10002");
        epicLink.startEditing();
        epicLink.getEditableField().selectEpic(epic);
        epicLink.save();
        Poller.waitUntilEquals("Billing", story.getTextForCustomField(10002L));

        ViewIssueInlineEditField<EditSprintPicker> sprint = story.getInlineEditableCustomField(EditSprintPicker.class, "customfield_10000");
        sprint.startEditing();
        // The sprint picker must be enabled, and the sprint made over REST must be among its
        // choices.
        assertFalse(sprint.getEditableField().isDisabled().now());
        sprint.getEditableField().selectSprint("Billing sprint");
        sprint.save();
        Poller.waitUntilEquals("Billing sprint", story.getTextForCustomField(10000L));
    }

    @Test
    public void subTasksAreCreatedAndTheIssueClosed()
    {
        GhViewIssuePage story = binder.navigateToAndBind(GhViewIssuePage.class, "SCRUM-6");
        // The restored story starts with no sub-tasks; after two are made the count is 2, and the
        // second, at index 1, is expected to be SCRUM-9.
        assertEquals(0, (int) story.getSubtaskModule().subtasksSize().now());
        story.createSubTask("Pick the format");
        story.createSubTask("Write the file");
        Poller.waitUntilEquals(2, story.getSubtaskModule().subtasksSize());
        assertEquals("SCRUM-9", story.getSubtaskModule().getSubtasks().now().get(1).getIssueKey());

        // Closing moves the status to Done, and the edit dialog must still open on the closed
        // issue.
        story.closeIssue();
        Poller.waitUntilEquals("Done", story.getStatus());
        assertNotNull(story.editIssue());
    }

    @Test
    public void goesToTheBoardHoldingTheIssue()
    {
        GhViewIssuePage story = binder.navigateToAndBind(GhViewIssuePage.class, "SCRUM-3");
        Poller.waitUntilTrue(story.isAgileWebPanelPresent());
        // The link opens the board in a new window, and the callback waits there until the board
        // is in work mode.
        story.openViewOnAgileBoardInNewWindow(window -> Poller.waitUntilTrue(window.getContent(RapidBoard.class).isInWorkMode()));

        // For KAN-1 the link is expected to go straight to the board named "KAN board" instead of
        // a dialog.
        RapidBoardPage board = binder.navigateToAndBind(GhViewIssuePage.class, "KAN-1").clickViewOnAgileBoardLinkAndExpectBoard();
        assertEquals("KAN board", board.getBoardName());
    }

    @Test
    public void anIssueOnSeveralBoardsOrNoneOpensTheBoardDialog()
    {
        // A second board filtered on project = SCRUM puts SCRUM-3 on two boards, so the dialog
        // shows no message and lists board 1 and then the new board.
        Long second = new RapidViewClient(new TestKitLocalEnvironmentData()).createScrumBoardWithFilter("project = SCRUM", "admin");
        GoToBoardDialog dialog = binder.navigateToAndBind(GhViewIssuePage.class, "SCRUM-3").clickViewOnAgileBoardLinkAndExpectDialog();
        assertNull(dialog.getMessage());
        assertEquals(Arrays.asList(1L, second), dialog.getIdsOfBoards());
        assertEquals("scrum-board", dialog.clickOnBoardLinkByIdAndExpectBoard(second).getBoardName());

        // A new project with one issue gives the dialog's other case: no board ids, and a message
        // in their place.
        new ProjectControl(new TestKitLocalEnvironmentData()).addProjectAndGetId("Lone", "LONE", "admin");
        String key = new IssueClient(new TestKitLocalEnvironmentData()).create(new IssueUpdateRequest().fields(new IssueFields()
                .project(ResourceRef.withKey("LONE")).summary("Nobody plans this").issueType(ResourceRef.withName("Task")))).key;
        dialog = binder.navigateToAndBind(GhViewIssuePage.class, key).clickViewOnAgileBoardLinkAndExpectDialog();
        assertEquals(Collections.emptyList(), dialog.getIdsOfBoards());
        assertEquals("This issue is not on any board you can see.", dialog.getMessage().getMessage().now());
    }

    /**
     * Copies the rows' issue keys in row order so the whole list can be compared in one equals
     * call.
     */
    private static List<String> keys(List<IssuesInEpicTable.IssueRow> rows)
    {
        List<String> keys = new ArrayList<String>();
        for (IssuesInEpicTable.IssueRow row : rows)
        {
            keys.add(row.getKey());
        }
        return keys;
    }
}
