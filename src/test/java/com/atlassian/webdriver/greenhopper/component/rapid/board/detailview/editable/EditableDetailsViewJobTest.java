/*
 * Opens the issue detail view from a scrum board's backlog and works through its sections in the
 * browser. Each test starts from a restored host with the backlog of board 1 open and held in one
 * shared field. Most tests edit through the view and then confirm the change through the view, a
 * reload or the REST issue client. Some tests first create sprints, epics, users or sub-tasks over
 * REST, so the view shows data made outside the browser. The reload helper is separate from the
 * setup so a test can reopen the backlog while keeping its own edits.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.functest.greenhopper.UserController;
import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.FlagClient;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.IssueToolsMenu;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.DueDatePicker;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SprintContainer;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;
import com.atlassian.webdriver.greenhopper.dialog.FlagAndCommentDialog;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;
import com.atlassian.webdriver.greenhopper.page.ScrumPlanModePage;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: the issue detail view of a board, opened from a backlog issue, with its editable sections.
 */
public class EditableDetailsViewJobTest
{
    /**
     * The backlog page opened for board 1; replaced whenever the backlog is reopened.
     */
    private ScrumPlanModePage plan;

    @Before
    public void openBacklog() throws IOException
    {
        TestHost.host().restore();
        openBacklogWithoutRestore();
    }

    /**
     * Reopens the backlog without restoring, so edits made so far are still there.
     */
    private void openBacklogWithoutRestore()
    {
        plan = TestHost.jira().getPageBinder().navigateToAndBind(RapidBoardPage.class, 1L).getScrumPlanMode();
    }

    @Test
    public void opensClosesAndSwitchesIssues()
    {
        EditableDetailsView view = plan.getDetailsView("SCRUM-4");
        assertTrue(plan.isDetailsView());
        // The breadcrumb trail is polled until it reaches the project and the issue key.
        Poller.waitUntilTrue(view.getBreadcrumbs().getBreadcrumbCondition("Scrum project", "", null, "SCRUM-4"));
        // Opening another issue replaces the issue shown in the same view.
        assertEquals("SCRUM-3", plan.getIssue("SCRUM-3").openDetailsView().getIssueKey());
        assertEquals("SCRUM-3", plan.getDetailsView().getIssueKey());
        view.closeDetailsView();
        assertFalse(plan.isDetailsView());
        // The shortcut reopens the last issue shown, which is the one switched to above.
        view.openDetailsViewKeyboardShortcut();
        Poller.waitUntilTrue(view.waitForIssueKey("SCRUM-3"));
        view.closeDetailsViewKeyboardShortcut();
        // The work mode of the same board opens the detail view for the issue as well.
        WorkMode work = TestHost.jira().getPageBinder().navigateToAndBind(RapidBoardPage.class, 1L).getWorkMode();
        assertEquals("SCRUM-3", work.getDetailsView("SCRUM-3").getIssueKey());
    }

    @Test
    public void toolsMenuFlagsTheIssue()
    {
        EditableDetailsView view = plan.getDetailsView("SCRUM-4");
        view.openToolsMenu().selectOption(IssueToolsMenu.Actions.ADD_FLAG_AND_COMMENT);
        FlagAndCommentDialog dialog = TestHost.jira().getPageBinder().bind(FlagAndCommentDialog.class);
        // The comment editor is located before submitting; the submit leaves the comment empty.
        dialog.getCommentRichTextEditor();
        dialog.submit();
        IssueToolsMenu menu = view.openToolsMenu();
        // Once the issue is flagged, the menu offers removing the flag instead of adding it, and
        // REST confirms the flag.
        assertTrue(menu.isOptionPresent(IssueToolsMenu.Actions.REMOVE_FLAG));
        assertFalse(menu.isOptionPresent(IssueToolsMenu.Actions.ADD_FLAG));
        assertTrue(new FlagClient(new TestKitLocalEnvironmentData()).isFlagged("SCRUM-4").body);
        menu.selectOption(IssueToolsMenu.Actions.REMOVE_FLAG);
        assertTrue(view.openToolsMenu().isOptionPresent(IssueToolsMenu.Actions.ADD_FLAG));
        // Removing the issue from its sprint takes that option off the menu.
        view.openToolsMenu().removeFromSprint();
        assertFalse(view.openToolsMenu().isOptionPresent(IssueToolsMenu.Actions.REMOVE_FROM_SPRINT));
    }

    @Test
    public void editsDetailsPickers()
    {
        EditableDetailsView view = plan.getDetailsView("SCRUM-4");
        DetailsSection details = view.goToDetailsSection();
        // Each inline edit is started, changed, submitted and then waited on for success before
        // the next field is touched.
        details.getPriorityPicker().startInlineEdit().select("High").submitByReturn().waitForSuccess();
        assertEquals("High", details.getPriorityPicker().getValue());
        // Clearing the epic shows the value None.
        details.getEpicPicker("customfield_10002").startInlineEdit().clearAndSubmitByReturn().waitForSuccess();
        assertEquals("None", details.getEpicPicker("customfield_10002").getValue());
        details.getSprintPicker("customfield_10000").startInlineEdit().select("SCRUM Sprint 3").submit().waitForSuccess();
        // Adding one version and removing the other leaves just the added one.
        details.getAffectedVersionField().startInlineEdit().add("Version 2.0").remove("Version 1.0").submitByReturn().waitForSuccess();
        assertEquals("Version 2.0", details.getAffectedVersionField().getValue());
        details.getFixedVersionField().startInlineEdit().add("Version 1.0").submitByReturn().waitForSuccess();
        details.getNumberCustomField("customfield_10006").startInlineEdit().setValue("5").submit().waitForSuccess();
        assertEquals("5", details.getNumberCustomField("customfield_10006").getValue());
        details.getTextCustomField("customfield_10007").switchToEdit().fill("Identity").save();
        details.getPeopleSection().getAssigneePicker().startInlineEdit().select("Administrator").submitByReturn().waitForSuccess();
        assertEquals("Administrator", details.getPeopleSection().getAssigneePicker().getValue());
        DueDatePicker due = details.getDatesSection().getDueDatePicker().startInlineEdit().type("next week");
        // A value the picker can't read is refused; escape then cancels the edit, and the picker
        // is reused for a value it accepts.
        due.submitByReturn().waitForError();
        due.cancelByEscape().waitForSuccess();
        due.startInlineEdit().type("12/Mar/24").submitByReturn().waitForSuccess();
        assertEquals("12/Mar/24", details.getDatesSection().getDueDatePicker().getValue());
        // The creation date is read only; it comes from the restored data.
        assertEquals("10/Jan/24", details.getDatesSection().getCreationDate());
        TimeTrackingSection time = view.getTimeTrackingSection();
        time.getOriginalEstimateField().startInlineEdit().type("2d").submitByReturn().waitForSuccess();
        assertEquals("2d", view.getTimeTrackingSection().getOriginalEstimateField().getValue());
        // Reopening without a restore shows the priority edit was stored, not only shown.
        openBacklogWithoutRestore();
        assertEquals("High", plan.getDetailsView("SCRUM-4").getDetailsSection().getPriorityPicker().getValue());
    }

    @Test
    public void pickersOfferTheSprintEpicAndUserMadeOverRest()
    {
        TestKitLocalEnvironmentData environment = new TestKitLocalEnvironmentData();
        ClientUtils utils = new ClientUtils(environment);
        // The sprint, the epic and the user are created over REST before the view opens, so its
        // pickers must offer them.
        SprintModel sprint = utils.createSprint("Billing sprint", 1L);
        utils.addIssueToEpic("SCRUM-4", 10002L, utils.createEpic("SCRUM", "Billing", 10004L, "Billing").key);
        new UserController(environment).createUser("carl");
        DetailsSection details = plan.getDetailsView("SCRUM-4").goToDetailsSection();
        assertEquals("Billing", details.getEpicPicker("customfield_10002").getValue());
        details.getSprintPicker("customfield_10000").startInlineEdit().select("Billing sprint").submit().waitForSuccess();
        // Choosing the new sprint moves the issue into that sprint's container in the backlog,
        // which is bound by the sprint id as text.
        SprintContainer picked = TestHost.jira().getPageBinder().bind(SprintContainer.class, sprint.id.toString());
        picked.waitUntilHasIssueCount(1);
        assertEquals("SCRUM-4", picked.getIssues().get(0).getKey());
        details.getPeopleSection().getAssigneePicker().startInlineEdit().select("carl").submitByReturn().waitForSuccess();
        Map<String, Object> fields = new IssueClient(environment).get("SCRUM-4").fields;
        // Over REST the sprint field is a list of maps, and the first entry's name is the chosen
        // sprint.
        assertEquals("Billing sprint", ((Map<?, ?>) ((List<?>) fields.get("customfield_10000")).get(0)).get("name"));
        assertEquals("carl", ((Map<?, ?>) fields.get("assignee")).get("name"));
    }

    @Test
    public void editsSummaryAndDescriptionAndRefusesAnEmptySummary()
    {
        EditableDetailsView view = plan.getDetailsView("SCRUM-4");
        // Clearing the summary is refused with the host's required-field message, and the field
        // stays open for typing.
        RapidTextAreaField summary = view.getSummaryField().startInlineEdit().clear().submitByReturn().waitForError();
        assertEquals("You must specify a value for this field.", summary.getErrorMessage());
        summary.type("Show the last sign-in time").submitByReturn().waitForSuccess();
        assertEquals("Show the last sign-in time", view.getSummaryField().getFieldText());
        // An empty description is accepted, unlike the summary.
        view.getDescriptionField().startInlineEdit().clear().submitByReturn().waitForSuccess();
        // The description section is bound again after being emptied, so its empty state can be
        // checked and edited.
        DescriptionSection description = TestHost.jira().getPageBinder().bind(DescriptionSection.class);
        assertTrue(description.isDescriptionEmpty());
        description.getDescriptionField().startInlineEdit().type("On the profile page").submitByReturn().waitForSuccess();
        assertEquals("On the profile page", description.getDescriptionField().getFieldText());
    }

    @Test
    public void addsEditsAndDeletesComments()
    {
        CommentsSection comments = plan.getDetailsView("SCRUM-4").goToCommentsSection();
        comments.assertHasCommentsInOrder("Shown on the profile page", "Needs a test");
        comments.getAddCommentModule().typeIntoCommentField("Done in the sprint").submitComment();
        comments.openCommentField().getAddCommentModule().typeIntoCommentField("Second thought").submitComment();
        // Editing the second comment puts the typed text before its old text.
        comments.getAllComments().get(1).edit("Still ");
        // Deleting the first comment leaves the edited one first, followed by the two just added.
        comments.getAllComments().get(0).delete();
        comments.assertHasCommentsInOrder("Still Needs a test", "Done in the sprint", "Second thought");
    }

    @Test
    public void listsAndDeletesAttachmentsLinksAndSubTasks()
    {
        ClientUtils utils = new ClientUtils(new TestKitLocalEnvironmentData());
        // The sub-tasks are made before the view opens, so its sub-tasks section lists them in
        // creation order.
        utils.createSubTask("SCRUM-4", "Store the sign-in time");
        utils.createSubTask("SCRUM-4", "Show the time on the profile");
        EditableDetailsView view = plan.getDetailsView("SCRUM-4");
        Map<String, AttachmentItem> attachments = view.waitForAttachments();
        assertEquals(AttachmentItem.Type.IMAGE, attachments.get("mockup.png").getType());
        // Deleting one attachment leaves only the image, in both the list view and the thumbnail
        // view.
        attachments.get("notes.txt").delete();
        assertEquals(Collections.singleton("mockup.png"), view.getAttachments().keySet());
        AttachmentsSection section = view.getAttachmentSection();
        section.openAttachmentsDropdown().selectAttachmentsOption(AttachmentsOptionsDropdown.AttachmentsOption.VIEW_MODE_THUMBNAILS);
        Poller.waitUntilTrue(section.isInThumbnailViewMode());
        assertEquals(Collections.singleton("mockup.png"), section.getAttachments().keySet());

        List<IssueLink> links = view.goToIssueLinksSection().getIssueLinks();
        assertEquals("blocks SCRUM-6 Export a report", links.get(0).getLinkTitle());
        // Deleting the first link returns the refreshed list, in which the second link now comes
        // first.
        assertEquals("relates to SCRUM-5 List the reports", links.get(0).delete().getIssueLinks().get(0).getLinkTitle());
        List<SubTasksSection.SubTask> subTasks = view.goToSubTasksSection().getSubTasks();
        assertEquals("SCRUM-9", subTasks.get(1).getIssueKey());
        assertEquals("Store the sign-in time", subTasks.get(0).getIssueSummary());
        // A save in the open view leaves the sub-tasks deleted and made meanwhile as the host has them.
        IssueClient issues = new IssueClient(new TestKitLocalEnvironmentData());
        // The first sub-task is deleted and another made over REST while the view stays open.
        utils.deleteIssue("SCRUM-8");
        String made = utils.createSubTask("SCRUM-4", "Log the sign-in").key;
        // Deleting the remaining link is the save made in the open view.
        view.goToIssueLinksSection().getIssueLinks().get(0).delete();
        // The host's issue links are polled for up to ten seconds until empty, which shows the
        // save has gone through.
        Poller.waitUntilTrue(Conditions.forSupplier(10000, () -> ((List<?>) issues.get("SCRUM-4").fields.get("issuelinks")).isEmpty()));
        // The host's sub-tasks are the one that was kept and the one made meanwhile, in that
        // order.
        assertEquals(Arrays.asList("SCRUM-9", made), ((List<?>) issues.get("SCRUM-4").fields.get("subtasks")).stream().map(task -> ((Map<?, ?>) task).get("key")).collect(Collectors.toList()));
        // The second issue has no sub-tasks, so its sub-tasks section is empty.
        assertTrue(plan.getIssue("SCRUM-3").openDetailsView().goToSubTasksSection().getSubTasks().isEmpty());
    }
}
