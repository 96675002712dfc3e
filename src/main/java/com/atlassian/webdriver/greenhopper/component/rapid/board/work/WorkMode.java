package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.pageobjects.DelayedBinder;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.GlobalMessageHandler;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsView;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.EditableDetailsView;
import com.atlassian.webdriver.greenhopper.component.rapid.board.kanplan.KanPlanAcknowledgementBanner;
import com.atlassian.webdriver.greenhopper.component.rapid.board.kanplan.KanPlanEnablePrompt;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.ReportMode;
import com.atlassian.webdriver.greenhopper.dialog.CompleteSprintDialog;
import com.atlassian.webdriver.greenhopper.util.DetailsViewHelper;

import java.util.Optional;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * Represents the Work mode of the Board.
 */
public class WorkMode extends AbstractGreenHopperPageObject
{
    /**
     * Bound in init rather than injected so it is created only after the work area is visible.
     */
    private WorkControls workControls;

    @ElementBy (id = "ghx-complete-sprint")
    private PageElement completeSprintButton;

    private Pool pool;

    @Inject
    private GlobalMessageHandler globalMessageHandler;

    @Inject
    private DetailsViewHelper detailsViewHelper;

    @WaitUntil
    private void waitUntil()
    {
        // Blocks binding until the work area is shown, so init binds child components against a
        // rendered page.
        Poller.waitUntilTrue(elementFinder.find(By.id("ghx-work")).timed().isVisible());
    }

    @Init
    private void init()
    {
        workControls = pageBinder.bind(WorkControls.class);
        // Pool is bound once here; after the board re-renders, call waitForPoolReady to get a
        // current one.
        pool = pageBinder.bind(Pool.class);
    }

    public WorkControls getWorkControls()
    {
        return workControls;
    }

    public Pool getPool()
    {
        return pool;
    }

    public PageElement getCompleteSprintButton()
    {
        return completeSprintButton;
    }

    /**
     * Re-binds the pool, waiting until it is ready.
     */
    public void waitForPoolReady()
    {
        // Rebinding replaces the held pool and waits again for it to become ready.
        pool = pageBinder.bind(Pool.class);
    }

    public boolean isDetailsView()
    {
        return detailsViewHelper.isDetailsViewOpened();
    }

    public AbstractDetailsView getDetailsView()
    {
        // The supplier lets the helper re-select the selected issue if the details view needs
        // reopening.
        return detailsViewHelper.getDetailsView(() -> getPool().fetchSelectedIssue());
    }

    public EditableDetailsView getDetailsView(String issueKey)
    {
        // The issue is selected before asking for the view so that the view shows this issue.
        getPool().getIssueByKey(issueKey).select();
        // The retry fetches the issue again via getIssueByKey(issueKey, true) in case the earlier
        // card handle has gone stale.
        return detailsViewHelper.getDetailsView(issueKey, () -> getPool().getIssueByKey(issueKey, true).select());
    }

    /**
     * Sets the active sprint for the board using the Sprint selector sub-navigation.
     *
     * @param sprintId The sprint to select.
     * @return This WorkMode page object.
     */
    public WorkMode setSprint(long sprintId)
    {
        SprintSelector subnav = pageBinder.bind(SprintSelector.class);

        String sprintIdString = Long.toString(sprintId);
        // If the sprint is not listed, nothing is selected and the current sprint stays active.
        if (subnav.hasSprint(sprintIdString))
        {
            subnav.selectSprint(sprintIdString);
        }
        // Returns a freshly bound WorkMode because selecting a sprint re-renders the work area.
        return pageBinder.bind(WorkMode.class);
    }

    public void completeSprint(long sprintId)
    {
        this.setSprint(sprintId);
        SprintMetaPanel metaPanel = pageBinder.bind(SprintMetaPanel.class, sprintId);
        // Completion starts from the sprint's meta panel and is confirmed in a dialog.
        metaPanel.clickComplete();

        CompleteSprintDialog dialog = pageBinder.bind(CompleteSprintDialog.class);
        dialog.clickComplete();

        // Binding ReportMode waits for the board to switch to reports after completion, before
        // checking the message.
        pageBinder.bind(ReportMode.class);

        globalMessageHandler.waitForSuccessMessageAndDismiss("Expected success message on sprint completion", "Sprint successfully completed");
    }

    public void waitForDropZones()
    {
        Poller.waitUntilTrue("Expected drop zones to render on the work mode but did not find such an element.",
                elementFinder.find(By.className("ghx-zone-cell")).timed().isVisible());
    }

    // ================================= K A N B A N   P L A N   P R O M P T   E L E M E N T S ================================= //

    /**
     * Returns the KanPlan Enable Prompt if it exists on the page. We return an Optional because the prompt may not
     * be present on the page.
     *
     * @return Optional KanPlanEnablePrompt object.
     */
    public Optional<KanPlanEnablePrompt> getKanplanEnablePrompt() {
        DelayedBinder<KanPlanEnablePrompt> binder = pageBinder.delayedBind(KanPlanEnablePrompt.class);
        // canBind checks without waiting, so an absent prompt gives an empty Optional instead of a
        // timeout.
        return binder.canBind() ? Optional.of(binder.bind()) : Optional.empty();
    }

    /**
     * Gets the KanPlan acknowledgement banner.
     *
     * @return KanPlanAcknowledgementBanner pageObject.
     */
    public KanPlanAcknowledgementBanner getKanplanAcknowledgementBanner() {
        // Unlike the enable prompt, this binds directly and expects the banner to be present.
        return pageBinder.bind(KanPlanAcknowledgementBanner.class);
    }
}
