/*
 * Page object for the plan-mode controls bar. The container is injected by id, binding blocks
 * until it is visible, and all other behaviour comes from AbstractRapidBoardControls.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.rapid.board.AbstractRapidBoardControls;

public class PlanControls extends AbstractRapidBoardControls
{
    @ElementBy(id = "ghx-controls-plan")
    private PageElement container;

    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(this.container.timed().isVisible());
    }
}
