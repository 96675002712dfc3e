/*
 * Gives access to the time tracking estimates in the details view, all inside the first element
 * matching .ghx-statistic-group. Binding waits for that group to be visible. Each estimate getter
 * binds an EstimatePicker to a value element found in the group and passes the CSS selector of
 * that estimate's input; the aggregate estimate is returned as a plain element.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsViewSection;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.EstimatePicker;

import org.openqa.selenium.By;

public class TimeTrackingSection extends AbstractDetailsViewSection
{
    /**
     * Used by the injected container, the binding wait and the viewport selector alike.
     */
    private static final String CONTAINER_SELECTOR = ".ghx-statistic-group";

    @ElementBy(cssSelector = CONTAINER_SELECTOR)
    PageElement container;

    @WaitUntil
    public void ready() {
        Poller.waitUntilTrue(elementFinder.find(By.cssSelector(CONTAINER_SELECTOR)).timed().isVisible());
    }

    public EstimatePicker getEstimateField(String fieldId)
    {
        // Uses the generic input.text selector, unlike the two getters below with fixed input ids.
        return bindEstimatePicker(fieldId, "input.text");
    }

    public EstimatePicker getOriginalEstimateField()
    {
        return bindEstimatePicker("timeoriginalestimate", "#timetracking_originalestimate");
    }

    public EstimatePicker getRemainingEstimateField()
    {
        return bindEstimatePicker("timeestimate", "#timetracking_remainingestimate");
    }

    private EstimatePicker bindEstimatePicker(final String fieldId, final String fieldInputSelector)
    {
        // For example fieldId "timeestimate" looks for id "timeestimate-val", searched only inside
        // the container.
        return pageBinder.bind(EstimatePicker.class, container.find(By.id(fieldId + "-val")), fieldInputSelector);
    }

    public PageElement getAggregateTimeEstimateField()
    {
        // Searched across the whole page, not inside the container.
        return elementFinder.find(By.id("aggregatetimeestimate-val"));
    }

    @Override
    protected String getSectionViewPortViewCssSelector()
    {
        return  CONTAINER_SELECTOR;
    }
}
