package com.atlassian.webdriver.greenhopper.component.rapid.board;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.ReportMode;
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode;
import com.atlassian.webdriver.greenhopper.page.ScrumPlanModePage;

public class ModeSelector extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "ghx-modes")
    private PageElement locator;

    @ElementBy(id = "plan-toggle")
    private PageElement planMode;

    @ElementBy(id = "work-toggle")
    private PageElement workMode;

    @ElementBy(id = "report-toggle")
    private PageElement reportMode;

    public boolean isVisible()
    {
        // Checking presence first returns false when the selector is absent instead of querying a
        // missing element.
        return locator.isPresent() ? locator.isVisible() : false;
    }

    public boolean isPlanMode()
    {
        // The active mode is marked by the "active" class on its toggle.
        return planMode.hasClass("active");
    }

    public boolean isWorkMode()
    {
        return workMode.hasClass("active");
    }

    public boolean isReportMode()
    {
        return reportMode.hasClass("active");
    }

    /**
     * Switches to Plan mode if not currently there and returns the Scrum Plan mode page.
     *
     * @return instance of the ScrumPlanMode page
     */
    public ScrumPlanModePage getPlanMode()
    {
        Poller.waitUntilTrue(locator.timed().isVisible());
        Poller.waitUntilTrue(planMode.timed().isVisible());
        // Clicks only if not already in plan mode, so calling this repeatedly does not toggle
        // anything.
        if (!isPlanMode())
        {
            planMode.click();
        }

        // Binding applies the page's own waits, so the mode switch has to finish before this
        // returns.
        return pageBinder.bind(ScrumPlanModePage.class);
    }

    /**
     * Switches to Work mode if not currently there and returns the Work Mode page.
     *
     * @return instance of the Work Mode page
     */
    public WorkMode getWorkMode()
    {
        Poller.waitUntilTrue(locator.timed().isVisible());
        Poller.waitUntilTrue(workMode.timed().isVisible());
        if (!isWorkMode())
        {
            workMode.click();
        }
        return pageBinder.bind(WorkMode.class);
    }

    public ReportMode getReportMode()
    {
        // Unlike plan and work, this does not wait for the report toggle itself to become visible
        // before reading its class.
        Poller.waitUntilTrue(locator.timed().isVisible());
        if (!isReportMode())
        {
            reportMode.click();
        }
        return pageBinder.bind(ReportMode.class);
    }

    public boolean isPlanModeAvailable() {
        // Plan mode is disabled for Kanban boards
        return planMode.isEnabled();
    }
}
