/*
 * Page object for the Kanban backlog promotion state. It is reached once both configure buttons
 * are visible. Each action clicks one of the buttons and binds the component the click opens: the
 * auto-convert dialog or the columns pane.
 */
package com.atlassian.webdriver.greenhopper.page.kanplan;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.ColumnsPane;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.EnableAutoConvertKanbanBacklogDialog;

/**
 * Page object for the Kanban backlog promotion state of a rapid board
 */
public class KanbanBacklogPromoPage extends KanPlanBlankState {



    @ElementBy (cssSelector = ".ghx-configure-state-container")
    private PageElement kanbanPlanContainer;

    /**
     * Both buttons share the ghx-kanplan-configure class. The aui-button-primary class marks this
     * one as the enable button, and the selector below excludes it to pick the configure-columns
     * button.
     */
    @ElementBy (cssSelector = ".ghx-kanplan-configure.aui-button-primary")
    private PageElement enableKanbanBacklogButton;

    @ElementBy (cssSelector = ".ghx-kanplan-configure:not(.aui-button-primary)")
    private PageElement configureColumnsButton;


    public KanbanBacklogPromoPage() {
    }

    public KanbanBacklogPromoPage(long rapidBoardId) {
        super(rapidBoardId);
    }

    @Override
    public TimedCondition isAt() {
        // Requires both buttons to be visible at once, so a state showing only one of them is not
        // taken for this page.
        return Conditions.and(configureColumnsButton.timed().isVisible(), enableKanbanBacklogButton.timed().isVisible());
    }

    public EnableAutoConvertKanbanBacklogDialog convert() {
        enableKanbanBacklogButton.click();
        // Binds the dialog only after the click, so its own checks run against the opened dialog.
        return pageBinder.bind(EnableAutoConvertKanbanBacklogDialog.class);
    }

    public ColumnsPane configureKanbanBacklogColumn() {
        configureColumnsButton.click();
        // After the click, returns the columns configuration pane bound through pageBinder.
        return pageBinder.bind(ColumnsPane.class);
    }

}
