package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.rapid.board.AbstractRapidBoardControls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openqa.selenium.By;

/**
 * Page object for the work-mode board controls; binding blocks until the work controls container
 * is visible.
 */
public class WorkControls extends AbstractRapidBoardControls {

    @ElementBy(id = "ghx-controls-work")
    private PageElement container;

    @ElementBy (id = "ghx-controls-sprint")
    private PageElement sprintFiltersContainer;

    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(container.timed().isVisible());
    }


    public WorkControls()
    {

    }

    /**
     * Retrieves all of the sprint filters from the board.
     *
     * @return A list of SprintFilter or an empty list if there are no sprints present.
     */
    public List<SprintFilter> getSprintFilters()
    {
        // Sprint filters are only rendered when the board has sprints, so absence means an empty
        // list rather than a timeout.
        if (!sprintFiltersContainer.isPresent())
        {
            return Collections.emptyList();
        }

        Poller.waitUntilTrue(sprintFiltersContainer.timed().isVisible());

        List<SprintFilter> sprintFilters = new ArrayList<>();
        // Each filter is re-bound by its sprint id so the SprintFilter locates its own element
        // instead of holding this one.
        for (PageElement e : sprintFiltersContainer.findAll(By.className("js-sprintfilter")))
        {
            String sprintId = e.getAttribute("data-sprint-id");
            // The selector embeds the raw attribute value; an id containing a double quote would
            // break the selector.
            sprintFilters.add(pageBinder.bind(SprintFilter.class, By.cssSelector(".js-sprintfilter[data-sprint-id=\"" + sprintId + "\"]")));
        }

        return sprintFilters;
    }

    /**
     * Returns the sprint filter with the given name (including decorations such as the (x) part if you want to find active or other etc)
     * @return Handle to the sprint filter with the given name.
     */
    public SprintFilter getSprintFilterByName(String sprintFilterName) {
        // Names are compared exactly, so callers must pass the full displayed text including any
        // decoration.
        List<SprintFilter> sprintFilters = getSprintFilters();
        for (SprintFilter sprintFilter: sprintFilters){
            if (sprintFilterName.equals(sprintFilter.getName())) {
                return sprintFilter;
            }
        }

        // Null, not an exception, when no filter matches.
        return null;
    }

    public PageElement getEpicToggle() {
        // The epic toggle lives inside the board menu, which must be opened before the link can be
        // found.
        openBoardMenu();
        return boardMenu.find(By.cssSelector(".js-view-actions-work a.js-view-action-toggle-epics-lozenge"));
    }

    public void toggleEpic() {
        openBoardMenu();
        boardMenu.find(By.cssSelector(".js-view-actions-work a.js-view-action-toggle-epics-lozenge")).click();
    }
}
