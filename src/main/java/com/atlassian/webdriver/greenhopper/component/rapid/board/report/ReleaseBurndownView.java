/*
 * Release Burndown chart page object that reads figures out of the rendered text: a blank-state
 * message, the unestimated-issues snapshot, the story point completion overview and the scope
 * table. Each getter first waits for its element to be visible, then parses text or a tooltip into
 * an Integer. The parsing relies on fixed layouts of that text.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;

public class ReleaseBurndownView extends ChartView
{
    public static final String NAME = "Release Burndown";

    @ElementBy(id = "ghx-release-burndown-report")
    private PageElement reportContainer;

    @ElementBy(cssSelector = "#ghx-chart-panel-content .ghx-blank-message")
    private PageElement messageContainer;

    @ElementBy(cssSelector = "#ghx-chart-snapshot .ghx-unestimated-issues")
    private PageElement unestimatedIssues;

    @ElementBy(cssSelector = "#ghx-chart-snapshot .ghx-unestimated-issues dt")
    private PageElement unestimatedPercentageElement;

    @ElementBy(cssSelector = "#ghx-chart-snapshot dl.ghx-completed-overview dt")
    private PageElement storyPointCompletionOverview;

    @ElementBy(cssSelector = ".ghx-scope-burndown-table-section > table")
    private PageElement reportIssueTableElement;

    public void waitUntilReportMessageVisible()
    {
        Poller.waitUntilTrue(messageContainer.timed().isVisible());
    }

    public void waitUntilUnestimatedIssuesVisible()
    {
        Poller.waitUntilTrue(unestimatedIssues.timed().isVisible());
    }

    public void waitUntilStoryPointCompletionVisible()
    {
        Poller.waitUntilTrue(storyPointCompletionOverview.timed().isVisible());
    }

    public String getReportMessage()
    {
        waitUntilReportMessageVisible();
        // The message is the text of the first paragraph inside the blank-state container.
        final PageElement messageDescription = messageContainer.find(By.tagName("p"));
        return messageDescription.getText();
    }

    public Integer getPercentageUnestimated()
    {
        Poller.waitUntilTrue(unestimatedPercentageElement.timed().isVisible());
        final String percentageUnestimated = unestimatedPercentageElement.getText();
        // Drops the trailing character before parsing, so text like "25%" yields 25.
        return Integer.valueOf(percentageUnestimated.substring(0, percentageUnestimated.length() - 1));
    }

    public Integer getTotalStoryPoints()
    {
        waitUntilStoryPointCompletionVisible();
        String overview = storyPointCompletionOverview.getText();
        // Splits on single spaces and takes the third token, so a text like "12 of 40 points"
        // yields 40 here and 12 in getCompletedStoryPoints.
        String total = overview.split(" ")[2];
        return Integer.valueOf(total);
    }

    public Integer getCompletedStoryPoints()
    {
        waitUntilStoryPointCompletionVisible();
        String overview = storyPointCompletionOverview.getText();
        String completed = overview.split(" ")[0];
        return Integer.valueOf(completed);
    }

    public Integer getTotalEstimatableIssues()
    {
        waitUntilUnestimatedIssuesVisible();
        String tooltip = unestimatedIssues.getAttribute("data-tooltip");

        // The tooltip must contain a parenthesised "(n of m)" pair, and this captures m; for
        // example, "(3 of 10)" yields 10, and with no match the result is null.
        Pattern p = Pattern.compile("\\(\\d+ of (\\d+)\\)");
        Matcher m = p.matcher(tooltip);

        if (m.find())
        {
            return Integer.valueOf(m.group(1));
        }
        return null;
    }

    public Integer getTotalUnestimatedIssues()
    {
        waitUntilUnestimatedIssuesVisible();
        String tooltip = unestimatedIssues.getAttribute("data-tooltip");

        // Same pattern, but it captures the first number, so "(3 of 10)" yields 3 unestimated
        // issues, or null when there is no match.
        Pattern p = Pattern.compile("\\((\\d+) of \\d+\\)");
        Matcher m = p.matcher(tooltip);

        if (m.find())
        {
            return Integer.valueOf(m.group(1));
        }
        return null;
    }

    public Integer getNumIssuesInTable()
    {
        Poller.waitUntilTrue("Expected the report issue table to render", reportIssueTableElement.timed().isVisible());
        final By rowLocator = By.cssSelector("tbody > tr");
        // Waiting for the first row ensures the header row exists before the count below, which
        // depends on it.
        Poller.waitUntilTrue("Expected at least a row for the table header", reportIssueTableElement.find(rowLocator).timed().isVisible());
        // the first row is the table header
        final int rows = reportIssueTableElement.findAll(rowLocator).size();
        // Subtracts the header row; for example, five rows give four issues.
        return rows - 1;
    }
}
