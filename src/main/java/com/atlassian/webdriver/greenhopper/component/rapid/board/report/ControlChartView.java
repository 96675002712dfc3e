/*
 * Extends ChartView with the control chart's viewing options: a column refinement selector, a
 * non-working-days checkbox and the options form, all three of which must be visible before
 * binding completes. selectColumn opens the selector, waits for its suggestion list and ticks one
 * column by its label. The non-working-days methods click the checkbox and poll until its state
 * flips. The custom polls use the injected DEFAULT timeout and recheck every 100 ms.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.google.inject.Inject;

import java.util.List;

import org.openqa.selenium.By;

public class ControlChartView extends ChartView
{
    @ElementBy (id = "js-options-refine-columns-selector")
    private PageElement refineReportColumnsSelector;

    @ElementBy (id = "js-option-nwd")
    private PageElement nonWorkingDaysCheckbox;

    @ElementBy (id = "ghx-controlchart-viewing-options")
    private PageElement viewingOptionsForm;
    @Inject
    private Timeouts timeouts;

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(Conditions.and(
            refineReportColumnsSelector.timed().isVisible(),
            nonWorkingDaysCheckbox.timed().isVisible(),
            viewingOptionsForm.timed().isVisible()));
    }

    public void selectColumn(final String columnName)
    {
        // The click must come first, because getColumnList waits for the suggestions to be present
        // and populated.
        refineReportColumnsSelector.click();
        List<PageElement> columns = getColumnList();
        // Labels are matched by exact text and the first match wins; an unknown name fails at once
        // with IllegalArgumentException instead of a timeout.
        PageElement matchingColumn = columns.stream().filter(column -> column.getText().equals(columnName))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(String.format("No checkbox named %s found.", columnName)));

        matchingColumn.click();
        PageElement matchingColumnCheckbox = matchingColumn.find(By.tagName("input"));
        // Waits on the label's nested input, so the method returns only once the checkbox reads as
        // selected.
        Poller.waitUntilTrue("Selected checkbox didn't get selected", matchingColumnCheckbox.timed().isSelected());
    }

    private List<PageElement> getColumnList() {
        PageElement refineReportColumnsSuggestions = elementFinder.find(By.id("js-options-refine-columns-select-suggestions"));
        Poller.waitUntilTrue("Refine report columns suggestions never displayed", refineReportColumnsSuggestions.timed().isPresent());
        // Being present does not mean populated, so this second poll runs every 100 ms until at
        // least one labelled list item exists.
        Poller.waitUntilTrue("Column list never displayed", new AbstractTimedCondition(timeouts.timeoutFor(TimeoutType.DEFAULT), 100)
        {
            @Override
            protected Boolean currentValue()
            {
                return !refineReportColumnsSuggestions.findAll(By.cssSelector("li.check-list-item > label")).isEmpty();
            }
        });
        return refineReportColumnsSuggestions.findAll(By.cssSelector("li.check-list-item > label"));
    }

    public String getSelectedColumns()
    {
        return refineReportColumnsSelector.find(By.className("ghx-refinement-wrap")).getText();
    }

    public void includeNonWorkingDays()
    {
        // Checking first means repeated calls leave the box selected instead of switching it off
        // again.
        if (!nonWorkingDaysCheckbox.isSelected())
        {
            toggleNonWorkingDaysCheckbox();
        }
    }

    public void toggleNonWorkingDaysCheckbox() {
        // The state is captured before the click so the poll can detect a change in either
        // direction; for example, selected beforehand means it waits until the box reads as
        // deselected.
        final boolean checkboxInitialState = nonWorkingDaysCheckbox.isSelected();
        nonWorkingDaysCheckbox.click();
        Poller.waitUntilTrue(new AbstractTimedCondition(timeouts.timeoutFor(TimeoutType.DEFAULT), 100)
        {
            @Override
            protected Boolean currentValue()
            {
                return nonWorkingDaysCheckbox.isSelected() != checkboxInitialState;
            }
        });
    }

    public boolean isResetToDefaultEnabled()
    {
        PageElement resetLink = viewingOptionsForm.find(By.className("js-reset-btn"));
        Poller.waitUntilTrue("Reset link never visible", resetLink.timed().isVisible());

        String attribute = resetLink.getAttribute("aria-disabled");
        // A missing aria-disabled attribute or the value "false" counts as enabled; any other
        // value, such as "true", counts as disabled.
        return attribute == null || "false".equals(attribute);
    }
}
