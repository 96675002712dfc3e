package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.greenhopper.component.rapid.board.kanplan.KanPlanEnablePrompt;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.KanbanSelectedForDevelopmentContainer;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanPlanBlankState;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanPlanFirstBlankState;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanbanBacklogPromoPage;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KanbanPlanModeJobTest
{
    private final PageBinder binder = TestHost.jira().getPageBinder();

    @Before
    public void restore() throws IOException
    {
        TestHost.host().restore();
    }

    @Test
    public void blankStatesLeadToAKanbanBacklog()
    {
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 2L);
        KanPlanFirstBlankState first = (KanPlanFirstBlankState) page.getKanPlanBlankState(KanPlanBlankState.FIRST_BLANK_STATE);
        KanbanBacklogPromoPage promo = first.enableLab().convert().clickCancel();
        KanbanPlanModePage plan = promo.convert().clickConfirm();
        plan.getKanplanAcknowledgementBanner().dismiss();

        KanbanSelectedForDevelopmentContainer selected = plan.getKanbanSelectedForDevelopmentContainer();
        assertEquals(0, selected.issueCount());
        plan.getIssue("KAN-1").addToKanbanSelectedForDevelopmentColumn(selected);
        selected.waitUntilHasIssueCount(1);
        assertTrue(selected.containsIssue(10007));
        assertTrue(plan.getBacklog().getIssuesNotInFutureSprints().isEmpty());
        binder.navigateToAndBind(KanbanPlanModePage.class, 2L).getKanbanSelectedForDevelopmentContainer();
    }

    @Test
    public void workModePromptConvertsTheBoard()
    {
        assertFalse(binder.navigateToAndBind(RapidBoardPage.class, 1L).getWorkMode().getKanplanEnablePrompt().isPresent());
        RapidBoardPage page = binder.navigateToAndBind(RapidBoardPage.class, 2L);
        KanPlanEnablePrompt prompt = page.getWorkMode().getKanplanEnablePrompt().get();
        WorkMode work = prompt.next().autoConvert();
        work.getKanplanAcknowledgementBanner().dismiss();
        assertFalse(work.getKanplanEnablePrompt().isPresent());
        assertEquals(1, page.getKanbanPlanMode().getBacklog().getIssueCount());
    }
}
