/*
 * Checks dashboard gadgets by loading Dashboard.jspa with a query string through the raw driver
 * and binding a gadget page object by its id. Two helpers share the configuration check:
 * hideBoardName requires the board name to show, saves it off and waits for it to disappear;
 * reloadKeepsTheBoardNameHidden reopens dashboard page 1 and expects it still hidden. Health
 * gadget tests compare rendered content against the error state, and one of them first builds a
 * project, board, issue and started sprint over REST.
 */
package com.atlassian.webdriver.greenhopper.gadgets;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.ProjectControl;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.webdriver.greenhopper.gadgets.config.GadgetConfigPage;
import com.atlassian.webdriver.greenhopper.gadgets.config.VersionReportGadgetEdit;

import java.io.IOException;

import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static com.atlassian.pageobjects.elements.query.Poller.waitUntilFalse;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;
import static org.junit.Assert.assertEquals;

/**
 * Dashboard gadgets: in-page and framed gadgets render, their saved configuration hides the board's name,
 * a health gadget shows the sprint of a board made over REST, and of a board without a sprint or of an
 * unknown board its error.
 */
public class GadgetsJobTest
{
    private final JiraTestedProduct jira = TestHost.jira();

    /**
     * The query is appended after "?", so "rapidView=2" loads base URL +
     * "/secure/Dashboard.jspa?rapidView=2"; the id must match a gadget on the page that loads.
     */
    private <G extends AgileGadget> G openDashboard(String query, Class<G> gadget, String id)
    {
        jira.getTester().getDriver().get(jira.getProductInstance().getBaseUrl() + "/secure/Dashboard.jspa?" + query);
        return jira.getPageBinder().bind(gadget, id);
    }

    /**
     * The name must show before editing, otherwise the first wait times out; both waits poll
     * instead of reading once.
     */
    private static void hideBoardName(AgileGadget gadget)
    {
        waitUntilTrue(gadget.hasBoardNameDisplayed());
        final GadgetConfigPage config = gadget.edit();
        config.setShowBoardName(false);
        config.saveConfig();
        waitUntilFalse(gadget.hasBoardNameDisplayed());
    }

    private <G extends AgileGadget> void reloadKeepsTheBoardNameHidden(Class<G> gadget, String id)
    {
        // The query is fixed to page 1, so only gadgets placed on that page can be checked this
        // way.
        final G reloaded = openDashboard("selectPageId=1", gadget, id);
        waitUntilTrue(reloaded.hasRendered());
        waitUntilFalse(reloaded.hasBoardNameDisplayed());
    }

    @Test
    public void inPageGadgetsRenderAndHideTheBoardName()
    {
        final SprintDaysRemainingGadget days = openDashboard("selectPageId=1", SprintDaysRemainingGadget.class, "10");
        waitUntilTrue(days.hasRendered());
        hideBoardName(days);

        // Bound without navigating, because the dashboard opened for gadget 10 is still loaded.
        final SprintHealthCheckGadget health = jira.getPageBinder().bind(SprintHealthCheckGadget.class, "11");
        waitUntilTrue(health.hasRendered());
        waitUntilFalse(health.hasErrorMessage());
        hideBoardName(health);
        // After the reload only gadget 10 is checked; gadget 11's saved setting is not read back.
        reloadKeepsTheBoardNameHidden(SprintDaysRemainingGadget.class, "10");
    }

    @Test
    public void framedGadgetsRenderAndHideTheBoardName()
    {
        final SprintBurndownGadget burndown = openDashboard("selectPageId=1", SprintBurndownGadget.class, "12");
        waitUntilTrue(burndown.hasRendered());
        hideBoardName(burndown);

        final AgileWallboardGadget wallboard = jira.getPageBinder().bind(AgileWallboardGadget.class, "13");
        waitUntilTrue(wallboard.hasRendered());
        hideBoardName(wallboard);

        final VersionReportGadget report = jira.getPageBinder().bind(VersionReportGadget.class, "14");
        // The version report is set the other way, to show the board name, and the wait below
        // expects the name to appear.
        final VersionReportGadgetEdit edit = report.edit();
        edit.setShowBoardName(true);
        edit.saveConfig();
        waitUntilTrue(report.hasRendered());
        waitUntilTrue(report.hasBoardNameDisplayed());
        reloadKeepsTheBoardNameHidden(SprintBurndownGadget.class, "12");
    }

    @Test
    public void healthGadgetShowsTheSprintOfABoardMadeOverRest() throws IOException
    {
        // This class has no @Before, so this test restores the host itself before creating data;
        // the other tests run on whatever state is present.
        TestHost.host().restore();
        TestKitLocalEnvironmentData environment = new TestKitLocalEnvironmentData();
        ClientUtils utils = new ClientUtils(environment);
        // addProjectAndGetId returns the project id for createScrumBoard, which returns the board
        // id used in the rapidView query.
        Long board = utils.createScrumBoard("Billing board", new ProjectControl(environment).addProjectAndGetId("Billing", "BILL", "admin"));
        // The sprint holds this one new issue, which gives the "0 of 1 issues done" text checked
        // below.
        utils.createAndStartSprint("Billing sprint", board, utils.createIssue("Story", "BILL", "Send the bill").key);
        waitUntilTrue(openDashboard("rapidView=" + board, SprintHealthCheckGadget.class, "11").hasRendered());
        assertEquals("Billing board", jira.getTester().getDriver().findElement(By.cssSelector("#gadget-11-chrome .ag-name-board")).getText());
        assertEquals("Billing sprint: 0 of 1 issues done, 0 in progress", jira.getTester().getDriver().findElement(By.cssSelector("#gadget-11-chrome .ag-progress-group")).getText());
    }

    @Test
    public void healthGadgetOfABoardWithoutSprintShowsItsError()
    {
        // Gadget 20 on page 2 points at board 2, which has no sprint, so only the error is
        // expected and nothing rendered.
        final SprintHealthCheckGadget health = openDashboard("selectPageId=2&rapidView=2", SprintHealthCheckGadget.class, "20");
        waitUntilTrue(health.hasErrorMessage());
        waitUntilFalse(health.hasRendered());
    }

    @Test
    public void healthGadgetOfAnUnknownBoardShowsItsError()
    {
        // Board id 9999 is expected not to exist, so gadget 11 must show its error instead of
        // content.
        final SprintHealthCheckGadget health = openDashboard("rapidView=9999", SprintHealthCheckGadget.class, "11");
        waitUntilTrue(health.hasErrorMessage());
        waitUntilFalse(health.hasRendered());
    }
}
