package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.ProjectControl;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.greenhopper.component.BoardPicker;
import com.atlassian.webdriver.greenhopper.component.GlobalSidebar;
import com.atlassian.webdriver.greenhopper.component.ScopeFilterDropdown;
import com.atlassian.webdriver.greenhopper.component.rapid.board.RapidBoard;
import com.atlassian.webdriver.greenhopper.page.CardPrintingPage.CardSize;
import com.atlassian.webdriver.greenhopper.util.PageTypeDetector;

import java.io.IOException;

import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RapidBoardJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Test
    public void switchesModesByKeyAndBySelector()
    {
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 1L, "SCRUM");
        RapidBoard board = page.getRapidBoard();
        PageTypeDetector detector = binder.bind(PageTypeDetector.class);
        assertEquals("SCRUM board", page.getBoardName());
        assertTrue(detector.isWorkMode());

        page.getScrumPlanMode();
        assertTrue(board.isInPlanMode().now());
        assertTrue(detector.isPlanMode());
        page.getReportMode();
        assertTrue(board.isInReportMode().now());
        board.getModeSelector().getWorkMode();
        assertTrue(board.isInWorkMode().now());
        assertTrue(board.getModeSelector().isPlanModeAvailable());

        GlobalSidebar sidebar = page.getGlobalSidebar();
        sidebar.goToPlan();
        assertTrue(sidebar.isPlanItemSelected());
        assertFalse(sidebar.isWorkItemSelected());
        assertEquals(Long.valueOf(1), page.getBoardIdFromUrl());
    }

    @Test
    public void boardShellOffersItsMenusAndSidebar()
    {
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 1L, "SCRUM");
        page.getScrumPlanMode();
        assertEquals(singletonList("Board"), page.getBoardToolButtons().getButtonNames());
        assertEquals(asList("Configure", "Copy board", "Create board", "Print cards"), page.getViewActions().open().getOptions());
        assertTrue(page.hasRecentBoardsDropdown());
        BoardPicker picker = page.getSidebar().getBoardPicker();
        assertTrue(picker.canCreateNewBoard());

        TestHost.jira().getTester().getDriver().findElement(By.id("sidebar-scope-filter-trigger")).click();
        ScopeFilterDropdown boards = binder.bind(ScopeFilterDropdown.class);
        assertEquals(2, boards.getItemCount());
        boards.clickItem(2);
        RapidBoardPage kanban = binder.bind(RapidBoardPage.class);
        assertEquals("KAN board", kanban.getBoardName());
        assertFalse(kanban.getRapidBoard().getModeSelector().isPlanModeAvailable());
    }

    @Test
    public void missingBoardShowsItsError()
    {
        TestHost.jira().getTester().getDriver().get(TestHost.host().baseUrl() + "/secure/RapidBoard.jspa?rapidView=99");
        RapidBoard board = binder.bind(RapidBoard.class);
        assertTrue(board.hasErrors());
        assertTrue(board.getErrors().contains("does not exist"));
    }

    @Test
    public void projectPagesShowAProjectAndItsBoardMadeOverRest() throws IOException
    {
        TestHost.host().restore();
        TestKitLocalEnvironmentData environment = new TestKitLocalEnvironmentData();
        Long id = new ClientUtils(environment).createScrumBoard("Billing board", new ProjectControl(environment).addProjectAndGetId("Billing", "BILL", "admin"));
        assertTrue(binder.navigateToAndBind(ProjectSummaryPage.class, "BILL").getSidebar().getBoardPicker().canCreateNewBoard());
        RapidBoardPage board = binder.navigateToAndBind(ProjectDefaultPage.class, "BILL").as(RapidBoardPage.class, id, "BILL");
        assertEquals("Billing board", board.getBoardName());
        assertTrue(board.getSidebar().getBoardPicker().isPresent());
    }

    @Test
    public void printsTheCardsOfTheBoard()
    {
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 1L);
        page.getScrumPlanMode();
        page.getViewActions().open().getView().find(By.className("js-view-action-print-cards")).click();
        CardPrintingPage cards = binder.bind(CardPrintingPage.class);
        assertEquals(6, cards.getNumberOfCards());
        assertEquals(CardSize.MEDIUM, cards.getCurrentSize());
        cards.switchSize(CardSize.SMALL);
        assertEquals(CardSize.SMALL, cards.getCurrentSize());
    }
}
