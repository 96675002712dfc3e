/*
 * Drives the chart filter control: openDialog clicks the filter link and returns the inline dialog
 * once it is visible, while isDefaultSelection checks whether the link shows an info icon.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

public class ChartFilters extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "js-chart-filter")
    private PageElement dialogLink;

    public boolean isDialogOpen()
    {
        // Uses the same id as ChartFiltersInlineDialog.DIALOG_ID and checks visibility once,
        // without polling.
        return elementFinder.find(By.id("inline-dialog-chartFiltersInlineDialog")).isVisible();
    }

    public ChartFiltersInlineDialog openDialog()
    {
        dialogLink.click();
        final ChartFiltersInlineDialog dialog = pageBinder.bind(ChartFiltersInlineDialog.class);
        dialog.waitVisible();
        return dialog;
    }

    public boolean isDefaultSelection()
    {
        // True exactly when the info icon is absent from the link.
        return ! dialogLink.find(By.className("aui-iconfont-info")).isPresent();
    }
}
