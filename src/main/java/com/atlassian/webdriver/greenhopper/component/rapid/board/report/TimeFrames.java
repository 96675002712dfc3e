/*
 * Reads the chart's time frame link text and splits it into a from date, a to date and a period
 * name, using the first space, the word "to " and the parentheses as markers. The period name is
 * then mapped to an id string. openDialog clicks the same link and returns the bound inline dialog
 * once it is visible.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.junit.Assert;
import org.openqa.selenium.By;

public class TimeFrames extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "js-chart-timeframe")
    private PageElement dialogLink;

    private String getTimeFrameString()
    {
        return dialogLink.getText();
    }

    public String getFromDate()
    {
        final String label = getTimeFrameString();
        // Takes everything before the first space. For "X to Y (Custom)" this gives "X". A label
        // with no space makes indexOf return -1, and substring then throws.
        return label.substring(0, label.indexOf(" "));
    }

    public String getToDate()
    {
        final String label = getTimeFrameString();
        // Skips the three characters of "to " and reads up to the next space. For "X to Y
        // (Custom)", begin is 2 + 3 = 5 and the next space is at 6, so the result is "Y".
        final int begin = label.indexOf("to ") + 3;
        return label.substring(begin, label.indexOf(" ", begin));
    }

    public String getTimePeriodName()
    {
        final String label = getTimeFrameString();
        // Takes the text between the first '(' and the first ')', giving "Custom" for "X to Y
        // (Custom)".
        return label.substring(label.indexOf('(') + 1, label.indexOf(')'));
    }

    /**
     * Each known period label gets a fixed id string. Any other label fails the test through the
     * assertion, so the null return is never reached.
     */
    public String getSelectedTimePeriodId()
    {
        final String timePeriodName = getTimePeriodName();

        if (timePeriodName.equals("Past Week"))
        {
            return "7";
        }
        if (timePeriodName.equals("Past 2 Weeks"))
        {
            return "14";
        }
        if (timePeriodName.equals("Past Month"))
        {
            return "30";
        }
        if (timePeriodName.equals("Past 3 Months"))
        {
            return "90";
        }
        if (timePeriodName.equals("Past 6 Months"))
        {
            return "180";
        }
        if (timePeriodName.equals("All Time"))
        {
            return "0";
        }
        if (timePeriodName.equals("Custom"))
        {
            return "-1";
        }

        Assert.assertFalse("Unknown time period: '" + timePeriodName + "'", true);

        return null;
    }

    public boolean isDialogOpen()
    {
        return elementFinder.find(By.id("inline-dialog-chartTimeFramesInlineDialog")).isVisible();
    }

    public TimeFramesInlineDialog openDialog()
    {
        dialogLink.click();
        final TimeFramesInlineDialog dialog = pageBinder.bind(TimeFramesInlineDialog.class);
        dialog.waitVisible();
        return dialog;
    }
}
