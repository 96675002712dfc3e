package com.atlassian.webdriver.greenhopper.gadgets;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.webdriver.greenhopper.gadgets.config.GadgetConfigPage;
import com.atlassian.webdriver.greenhopper.gadgets.config.VersionReportGadgetEdit;

import org.junit.Test;

import standin.host.TestHost;

import static com.atlassian.pageobjects.elements.query.Poller.waitUntilFalse;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;

/**
 * Dashboard gadgets: in-page and framed gadgets render, their configuration hides the board's name,
 * and a health gadget of a board without a sprint shows its error.
 */
public class GadgetsJobTest
{
    private final JiraTestedProduct jira = TestHost.jira();

    private <G extends AgileGadget> G openDashboard(int page, Class<G> gadget, String id)
    {
        jira.getTester().getDriver().get(jira.getProductInstance().getBaseUrl() + "/secure/Dashboard.jspa?selectPageId=" + page);
        return jira.getPageBinder().bind(gadget, id);
    }

    private static void hideBoardName(AgileGadget gadget)
    {
        waitUntilTrue(gadget.hasBoardNameDisplayed());
        final GadgetConfigPage config = gadget.edit();
        config.setShowBoardName(false);
        config.saveConfig();
        waitUntilFalse(gadget.hasBoardNameDisplayed());
    }

    @Test
    public void inPageGadgetsRenderAndHideTheBoardName()
    {
        final SprintDaysRemainingGadget days = openDashboard(1, SprintDaysRemainingGadget.class, "10");
        waitUntilTrue(days.hasRendered());
        hideBoardName(days);

        final SprintHealthCheckGadget health = jira.getPageBinder().bind(SprintHealthCheckGadget.class, "11");
        waitUntilTrue(health.hasRendered());
        waitUntilFalse(health.hasErrorMessage());
        hideBoardName(health);
    }

    @Test
    public void framedGadgetsRenderAndHideTheBoardName()
    {
        final SprintBurndownGadget burndown = openDashboard(1, SprintBurndownGadget.class, "12");
        waitUntilTrue(burndown.hasRendered());
        hideBoardName(burndown);

        final AgileWallboardGadget wallboard = jira.getPageBinder().bind(AgileWallboardGadget.class, "13");
        waitUntilTrue(wallboard.hasRendered());
        hideBoardName(wallboard);

        final VersionReportGadget report = jira.getPageBinder().bind(VersionReportGadget.class, "14");
        final VersionReportGadgetEdit edit = report.edit();
        edit.setShowBoardName(true);
        edit.saveConfig();
        waitUntilTrue(report.hasRendered());
        waitUntilTrue(report.hasBoardNameDisplayed());
    }

    @Test
    public void healthGadgetOfABoardWithoutSprintShowsItsError()
    {
        final SprintHealthCheckGadget health = openDashboard(2, SprintHealthCheckGadget.class, "20");
        waitUntilTrue(health.hasErrorMessage());
        waitUntilFalse(health.hasRendered());
    }
}
