/*
 * Tests the configuration page of board 1 ("SCRUM board") and board 2 ("KAN board") from the
 * restored data, working through the tabs and dialogs that ConfigurationTabs and ColumnsPane
 * expose. Settings changed on the page are confirmed in one of two ways: by navigating to the page
 * again and reading the value back, or by reading it over the card colour, card layout, detail
 * view and board configuration REST clients. The column tests assert exact counts of columns and
 * statuses, which hold only because @Before restores the host's data before each test. The raw
 * WebDriver handles the few clicks and error texts that have no page object.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.functest.greenhopper.rest.internal.client.configuration.CardColorsClient;
import com.atlassian.functest.greenhopper.rest.internal.client.configuration.CardLayoutConfigClient;
import com.atlassian.functest.greenhopper.rest.internal.client.configuration.DetailViewFieldConfigClient;
import com.atlassian.functest.greenhopper.rest.internal.client.configuration.RapidViewConfigClient;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.CardColorPane;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.CardLayoutPane;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.ColumnsPane;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.ConfigStatus;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.ConfigurationTabs;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.DetailViewFieldTable;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.DisableKanbanPlanDialog;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.EnableKanbanPlanDialog;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.IssueDetailViewPane;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.SwimlaneStrategy;
import com.atlassian.webdriver.greenhopper.dialog.AddColumnDialog;

import java.io.IOException;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: the board configuration page, its tabs, and the dialogs of its columns tab.
 */
public class RapidViewConfigurationPageJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();
    /**
     * Used for clicks on the kanban backlog toggles and for reading the column dialog's error
     * text.
     */
    private final WebDriver driver = TestHost.jira().getTester().getDriver();
    /**
     * Taken from the tested product's injection context, so polling uses the same timeouts as the
     * page objects.
     */
    private final Timeouts timeouts = InjectingTestedProducts.asInjectionContext(TestHost.jira()).getInstance(Timeouts.class);

    @Before
    public void restore() throws IOException
    {
        // Restores the host's data, so board 1 again starts with four columns and each test sees
        // the same settings.
        TestHost.host().restore();
    }

    @Test
    public void changesEachTabOfTwoBoards()
    {
        RapidViewConfigurationPage page = binder.navigateToAndBind(RapidViewConfigurationPage.class, 1L);
        assertEquals("SCRUM board", page.getCurrentViewName());
        assertEquals("Administrator", page.getCurrentViewAdmins());
        ConfigurationTabs tabs = page.getTabs();
        tabs.getFilterPane().assertHasSpecifiedProjectsInBoard();
        // The cutoff set here is read back after a fresh navigation further down, which proves it
        // was saved.
        tabs.getFilterPane().changeOldDoneIssuesCutoff("14");
        tabs.getSwimlanesPane().changeSwimlanesStrategy(SwimlaneStrategy.EPICS);
        // Only opens the quick filters tab; nothing on it is checked.
        tabs.getQuickFiltersPane();
        CardColorPane colours = tabs.getCardColorPane();
        colours.selectCardColorStrategy("none");
        // The "none" strategy leaves the colour table empty, while "priority" fills it.
        assertTrue(colours.isTableEmpty());
        colours.selectCardColorStrategy("priority");
        assertFalse(colours.isTableEmpty());
        CardLayoutPane layout = tabs.getCardLayoutPane();
        layout.addField(RapidViewEditModel.CardLayoutFieldMode.PLAN, "priority");
        layout.addField(RapidViewEditModel.CardLayoutFieldMode.WORK, "duedate");
        // Waits until the plan field configuration is shown after the two card layout additions.
        Poller.waitUntilTrue(layout.isPlanConfigVisible());
        tabs.getEstimatePane().selectStoryPointForEstimateStatistic();
        tabs.getEstimatePane().enableTimetracking();
        IssueDetailViewPane detailView = tabs.getIssueDetailViewPane();
        detailView.addFieldsTable(IssueDetailViewPane.DetailViewFieldTableId.GENERAL_FIELDS, "labels", "priority");
        // Labels must appear as the third general row, which means two rows come before the newly
        // added fields.
        assertEquals("Labels", detailView.getGeneralFieldsTable().getDetailFieldRows().get(2).getText());
        detailView.removeAllFields();
        // Removing all fields also empties the people table.
        assertTrue(detailView.getPeopleFieldsTable().getDetailFieldRows().isEmpty());

        assertEquals("14", binder.navigateToAndBind(RapidViewConfigurationPage.class, 1L).getTabs().getFilterPane().getOldDoneIssuesCutoffSelect().getSelected().value());
        // Board 2 is opened through its board page and its link to the configure page, rather than
        // by navigating to the configuration page directly.
        RapidViewConfigurationPage kanban = binder.navigateToAndBind(RapidBoardPage.class, 2L).gotoConfigureViewPage();
        assertEquals("KAN board", kanban.getCurrentViewName());
        // The sub-query editor must show the submitted query once editing ends.
        assertEquals("assignee = fred", kanban.getKanbanSubQuery().startEditing().setValue("assignee = fred").submit().getValue());
    }

    @Test
    public void cardColourCardLayoutAndDetailViewFieldAreSavedOverRest()
    {
        TestKitLocalEnvironmentData environment = new TestKitLocalEnvironmentData();
        ConfigurationTabs tabs = binder.navigateToAndBind(RapidViewConfigurationPage.class, 1L).getTabs();
        CardColorPane colours = tabs.getCardColorPane();
        colours.triggerColorPickerHandler();
        // The colour is chosen by its data-colour attribute in the picker opened on the previous
        // line.
        colours.getColorPickerElement().find(By.cssSelector("[data-colour='#d04437']")).click();
        tabs.getCardLayoutPane().addField(RapidViewEditModel.CardLayoutFieldMode.WORK, "priority");
        tabs.getIssueDetailViewPane().addFieldsTable(IssueDetailViewPane.DetailViewFieldTableId.GENERAL_FIELDS, "components");

        // Reads the "issuetype" colour strategy over REST. reduce keeps the last entry whose
        // display value is Story, and get fails if there is none; that entry must hold the picked
        // colour.
        assertEquals("#d04437", new CardColorsClient(environment).getColorsForStrategy(1L, "issuetype").body.cardColors.stream()
                .filter(c -> c.displayValue.equals("Story")).reduce((a, b) -> b).get().color);
        // A field placed on the work cards is no longer offered among the available work fields.
        assertTrue(new CardLayoutConfigClient(environment).getAvailableFields(1L, "work").fields.stream().noneMatch(f -> f.fieldId.equals("priority")));
        assertTrue(new DetailViewFieldConfigClient(environment).getConfiguredFields(1L).currentFields.stream().anyMatch(f -> f.fieldId.equals("components")));

        // After a reload the configured rows show: a configured work field is found, not offered again.
        ConfigurationTabs reloaded = binder.navigateToAndBind(RapidViewConfigurationPage.class, 1L).getTabs();
        reloaded.getCardLayoutPane().addField(RapidViewEditModel.CardLayoutFieldMode.WORK, "priority");
        DetailViewFieldTable general = reloaded.getIssueDetailViewPane().getGeneralFieldsTable();
        // Polled because the rows render only after the pane loads. The list must match exactly,
        // so "Component/s" (added before the reload) sits last and no row is repeated.
        Poller.waitUntilEquals(asList("Status", "Priority", "Component/s"), Queries.forSupplier(timeouts,
                () -> general.getDetailFieldRows().stream().map(DetailViewFieldTable.DetailFieldRow::getText).collect(Collectors.toList())));
    }

    @Test
    public void editsColumnsAndRefusesAColumnWithoutName()
    {
        ColumnsPane columns = binder.navigateToAndBind(RapidViewConfigurationPage.class, 1L).getTabs().getColumnsPane();
        // Four columns come from the restored board 1; constraints cannot be set until one is
        // chosen.
        assertEquals(4, columns.getConfigColumns().size());
        assertFalse(columns.canSetColumnConstraints());
        assertTrue(columns.getCustomFieldConstraintIds().isEmpty());
        columns.setConstraint(columns.getIssueCountConstraintId());
        assertTrue(columns.canSetColumnConstraints());
        // A column is added and deleted straight away, and then the first mapped column is deleted
        // too; this leaves exactly one status unmapped.
        columns.deleteColumn(columns.addColumn());
        columns.deleteColumn(columns.getFirstMappedColumn());
        assertEquals(1, columns.getUnmappedStatusElements().size());
        columns.trySimplifyWorkflow();
        // After the workflow is simplified, the pane offers adding statuses.
        assertTrue(columns.isAddStatusButtonVisible());

        AddColumnDialog dialog = columns.getAddColumnDialog();
        dialog.submit();
        // Submitting without a name must keep the dialog open with this exact error.
        assertEquals("You must specify a column name.", driver.findElement(By.cssSelector(".ghx-dialog .error")).getText());
        dialog.setNameField("Review").setCategoryField(ConfigStatus.Categories.IN_PROGRESS).submit();
        // The "Review" column in the in-progress category brings the status lozenges to four, two
        // of them in progress.
        columns.waitForStatusLozengeCount(4);
        assertEquals(2, columns.countStatusesOfType(ConfigStatus.Categories.IN_PROGRESS));
        columns.getAddStatusDialog().setNameField("Blocked").setCategoryField(ConfigStatus.Categories.NEW).submit();
        // Adding "Blocked" in the NEW category leaves two unmapped statuses.
        columns.waitForUnmappedStatuses(2);
        // For "Done" the category picker becomes disabled; the step waits for that before
        // submitting, and the status total then reaches five.
        columns.getAddStatusDialog().setNameField("Done").waitUntilCategoryPickerIsDisabled().submit();
        assertEquals(5, columns.countStatuses());
        // Over REST, board 1 must now report that it uses the simplified workflow.
        assertTrue(new RapidViewConfigClient(new TestKitLocalEnvironmentData()).getEditModel(1L).body.rapidListConfig.workflow.usingSimplifiedWorkflow);
    }

    @Test
    public void enablesAndDisablesTheKanbanBacklog()
    {
        ColumnsPane columns = binder.navigateToAndBind(RapidViewConfigurationPage.class, 2L).getTabs().getColumnsPane();
        // On board 2 the backlog toggle is shown while the epics toggle stays hidden, until the
        // backlog is enabled.
        Poller.waitUntilTrue(columns.isKanPlanToggleButtonVisible());
        Poller.waitUntilFalse(columns.isKanbanEpicsToggleVisible());
        driver.findElement(By.cssSelector(".kanplan-toggle.enable-kanplan")).click();
        binder.bind(EnableKanbanPlanDialog.class).enableKanPlanBacklog();
        Poller.waitUntilTrue(columns.isKanbanBacklogColumnVisible());
        // The flag shown after enabling must link to this board, with "rapidView=2" in the link.
        Poller.waitUntilTrue(columns.isKanbanBacklogLinkInFlagPresent("rapidView=2"));
        columns.switchKanplanEpicsToggle(true);
        assertTrue(columns.isKanbanEpicsToggleEnabled());

        driver.findElement(By.cssSelector(".kanplan-toggle.disable-kanplan")).click();
        // Cancelling the disable dialog must keep the backlog column; only confirming removes it.
        binder.bind(DisableKanbanPlanDialog.class).cancel();
        Poller.waitUntilTrue(columns.isKanbanBacklogColumnVisible());
        driver.findElement(By.cssSelector(".kanplan-toggle.disable-kanplan")).click();
        binder.bind(DisableKanbanPlanDialog.class).confirm();
        Poller.waitUntilFalse(columns.isKanbanBacklogColumnVisible());
        // Once the backlog column is removed, the board is back to its four columns.
        assertEquals(4, columns.getConfigColumns().size());
    }
}
