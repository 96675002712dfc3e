/*
 * Plan mode page of a Scrum board, optionally for the board id given.
 */
package com.atlassian.webdriver.greenhopper.page;

/**
 * Represents the Scrum Plan mode.
 */
public class ScrumPlanModePage extends AbstractPlanModePage {

    public ScrumPlanModePage() {
    }

    public ScrumPlanModePage(long rapidBoardId) {
        super(rapidBoardId);
    }
}
