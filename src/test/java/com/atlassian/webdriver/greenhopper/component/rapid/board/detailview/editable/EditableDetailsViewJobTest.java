package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.IssueToolsMenu;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.DueDatePicker;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;
import com.atlassian.webdriver.greenhopper.page.ScrumPlanModePage;

import java.io.IOException;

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
    private ScrumPlanModePage plan;

    @Before
    public void openBacklog() throws IOException
    {
        TestHost.host().restore();
        openBacklogWithoutRestore();
    }

    private void openBacklogWithoutRestore()
    {
        plan = TestHost.jira().getPageBinder().navigateToAndBind(RapidBoardPage.class, 1L).getScrumPlanMode();
    }

    @Test
    public void opensClosesAndSwitchesIssues()
    {
        EditableDetailsView view = plan.getDetailsView("SCRUM-4");
        assertTrue(plan.isDetailsView());
        Poller.waitUntilTrue(view.getBreadcrumbs().getBreadcrumbCondition("Scrum project", "", null, "SCRUM-4"));
        assertEquals("SCRUM-3", plan.getIssue("SCRUM-3").openDetailsView().getIssueKey());
        view.closeDetailsView();
        assertFalse(plan.isDetailsView());
        view.openDetailsViewKeyboardShortcut();
        Poller.waitUntilTrue(view.waitForIssueKey("SCRUM-3"));
        view.closeDetailsViewKeyboardShortcut();
    }

    @Test
    public void toolsMenuFlagsTheIssue()
    {
        EditableDetailsView view = plan.getDetailsView("SCRUM-4");
        IssueToolsMenu menu = view.openToolsMenu();
        assertTrue(menu.isOptionPresent(IssueToolsMenu.Actions.REMOVE_FROM_SPRINT));
        menu.selectOption(IssueToolsMenu.Actions.ADD_FLAG);
        menu = view.openToolsMenu();
        assertTrue(menu.isOptionPresent(IssueToolsMenu.Actions.REMOVE_FLAG));
        assertFalse(menu.isOptionPresent(IssueToolsMenu.Actions.ADD_FLAG));
        menu.removeFromSprint();
        assertFalse(view.openToolsMenu().isOptionPresent(IssueToolsMenu.Actions.REMOVE_FROM_SPRINT));
    }

    @Test
    public void editsDetailsPickers()
    {
        EditableDetailsView view = plan.getDetailsView("SCRUM-4");
        DetailsSection details = view.goToDetailsSection();
        details.getPriorityPicker().startInlineEdit().select("High").submitByReturn().waitForSuccess();
        assertEquals("High", details.getPriorityPicker().getValue());
        details.getEpicPicker("customfield_10002").startInlineEdit().clearAndSubmitByReturn().waitForSuccess();
        assertEquals("None", details.getEpicPicker("customfield_10002").getValue());
        details.getSprintPicker("customfield_10000").startInlineEdit().select("SCRUM Sprint 3").submit().waitForSuccess();
        details.getAffectedVersionField().startInlineEdit().add("Version 2.0").remove("Version 1.0").submitByReturn().waitForSuccess();
        assertEquals("Version 2.0", details.getAffectedVersionField().getValue());
        details.getFixedVersionField().startInlineEdit().add("Version 1.0").submitByReturn().waitForSuccess();
        details.getNumberCustomField("customfield_10006").startInlineEdit().setValue("5").submit().waitForSuccess();
        assertEquals("5", details.getNumberCustomField("customfield_10006").getValue());
        details.getTextCustomField("customfield_10007").switchToEdit().fill("Identity").save();
        details.getPeopleSection().getAssigneePicker().startInlineEdit().select("Administrator").submitByReturn().waitForSuccess();
        assertEquals("Administrator", details.getPeopleSection().getAssigneePicker().getValue());
        DueDatePicker due = details.getDatesSection().getDueDatePicker().startInlineEdit().type("next week");
        due.submitByReturn().waitForError();
        due.cancelByEscape().waitForSuccess();
        due.startInlineEdit().type("12/Mar/24").submitByReturn().waitForSuccess();
        assertEquals("12/Mar/24", details.getDatesSection().getDueDatePicker().getValue());
        assertEquals("10/Jan/24", details.getDatesSection().getCreationDate());
        TimeTrackingSection time = view.getTimeTrackingSection();
        time.getOriginalEstimateField().startInlineEdit().type("2d").submitByReturn().waitForSuccess();
        assertEquals("2d", view.getTimeTrackingSection().getOriginalEstimateField().getValue());
        openBacklogWithoutRestore();
        assertEquals("High", plan.getDetailsView("SCRUM-4").getDetailsSection().getPriorityPicker().getValue());
    }
}
