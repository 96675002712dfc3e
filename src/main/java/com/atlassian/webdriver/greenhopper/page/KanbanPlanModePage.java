/*
 * Page object for plan mode on a Kanban board, reached either by board id or by binding to the
 * current page. It binds the selected-for-development container and the acknowledgement banner on
 * demand. It builds one sprint container for each planned sprint found on the page.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.collectors.CollectorsUtil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.component.rapid.board.kanplan.KanPlanAcknowledgementBanner;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.KanbanSelectedForDevelopmentContainer;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SprintContainer;

import java.util.List;

import org.openqa.selenium.By;

/**
 * Represents the Kanban Plan mode.
 */
public class KanbanPlanModePage extends AbstractPlanModePage {

    public KanbanPlanModePage() {
    }

    public KanbanPlanModePage(long rapidBoardId) {
        super(rapidBoardId);
    }

    public KanbanSelectedForDevelopmentContainer getKanbanSelectedForDevelopmentContainer() {
        return pageBinder.bind(KanbanSelectedForDevelopmentContainer.class);
    }

    public KanPlanAcknowledgementBanner getKanplanAcknowledgementBanner(){
        return pageBinder.bind(KanPlanAcknowledgementBanner.class);
    }

    public List<SprintContainer> getPlannedSprints() {
        // Reads data-sprint-id from each element with class ghx-sprint-planned and binds a
        // SprintContainer for it, in page order. With no planned sprints, the result is an empty
        // list.
        return elementFinder.findAll(By.className("ghx-sprint-planned"))
                .stream()
                .map(pageElement -> pageElement.getAttribute("data-sprint-id"))
                .map(this::getSprintContainer)
                .collect(CollectorsUtil.toImmutableList());
    }

    /**
     * Binds any sprint by id, planned ones included.
     */
    private SprintContainer getSprintContainer(String sprintId) {
        return pageBinder.bind(SprintContainer.class, sprintId);
    }
}
