/*
 * Drives the issue split dialog. It edits the original issue's summary and estimate, reads its
 * destination options, adds and removes new-issue rows, and submits or cancels. New rows are
 * always addressed as the last matching field in the dialog, so calls act on the most recently
 * added row. The firstRun flag is per-instance state: the first addSplitIssue fills the row the
 * dialog already shows, and each later call adds a row first.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hamcrest.core.Is;
import org.openqa.selenium.By;

public class SplitIssueDialog extends AbstractGreenHopperPageObject
{
    private static final String NEW_ISSUE_SUMMARY_SELECTOR = ".ghx-split-new-issue .ghx-split-summary";
    private static final String NEW_ISSUE_ESTIMATE_SELECTOR = ".ghx-split-new-issue .ghx-split-estimate";
    /**
     * Passed to By.className, so this is a bare class name with no leading dot, unlike the two
     * selectors above.
     */
    private static final String NEW_ISSUE_DELETE_ROW_SELECTOR = "ghx-split-issues-delete-row";

    @ElementBy(cssSelector = ".ghx-split-issue-dialog")
    PageElement dialog;
    @ElementBy(cssSelector = ".ghx-split-original-issue .ghx-split-summary")
    PageElement originalSummary;
    @ElementBy(cssSelector = ".ghx-split-original-issue .ghx-split-estimate")
    PageElement originalEstimate;
    @ElementBy(cssSelector = ".ghx-split-original-issue .destination-single-select")
    PageElement originalDestination;

    //Buttons
    @ElementBy(id = "split-issue-dialog-submit-button")
    PageElement splitButton;
    @ElementBy(id = "split-issue-dialog-close-button")
    PageElement cancelButton;
    @ElementBy(className = "ghx-split-issues-add-row")
    PageElement addIssueButton;

    boolean firstRun = true;

    @WaitUntil
    public void waitUntilVisible()
    {
        Poller.waitUntilTrue(dialog.timed().isPresent());
    }

    public void setOriginalIssueData(IssueData data)
    {
        originalSummary.clear();
        originalEstimate.clear();
        // Waiting for both fields to read empty before typing ensures the new text does not merge
        // with what was there before.
        Poller.waitUntil(originalSummary.timed().getText(), Is.is(""));
        Poller.waitUntil(originalEstimate.timed().getText(), Is.is(""));
        originalSummary.type(data.summary);
        originalEstimate.type(data.estimate);
    }

    public List<String> getOriginalTargets()
    {
        // Each option's label is read through its textContent property, giving one string per
        // option in page order.
        return originalDestination.findAll(By.cssSelector("option")).stream()
                .map(e -> e.getAttribute("textContent"))
                .collect(Collectors.toList());
    }

    public void addSplitIssue(IssueData data)
    {
        // Example: three calls fill the existing row once and then click add twice, leaving three
        // filled rows.
        if (firstRun)
        {
            firstRun = false;
        }
        else
        {
            clickAddIssueButton();
        }

        List<PageElement> summaryFields = dialog.findAll(By.cssSelector(NEW_ISSUE_SUMMARY_SELECTOR));
        List<PageElement> estimateFields = dialog.findAll(By.cssSelector(NEW_ISSUE_ESTIMATE_SELECTOR));

        // If no row matches, size() - 1 is -1 and get throws IndexOutOfBoundsException.
        summaryFields.get(summaryFields.size() - 1).type(data.summary);
        estimateFields.get(estimateFields.size() - 1).type(data.estimate);
    }

    public void clickSplitButton()
    {
        splitButton.click();
        // A successful submit is judged by the dialog leaving the page.
        Poller.waitUntil(dialog.timed().isPresent(), Is.is(false));
    }

    public void clickSplitButtonExpectingErrors()
    {
        splitButton.click();
        // This does not wait for the dialog to close; it returns once the submit button is enabled
        // again, leaving the dialog open so errors can be checked.
        Poller.waitUntil(splitButton.timed().isEnabled(), Is.is(true));
    }

    public void clickCancelButton()
    {
        cancelButton.click();
        Poller.waitUntil(dialog.timed().isPresent(), Is.is(false));
    }

    public void removeLastIssue()
    {
        List<PageElement> deleteRowButtons = dialog.findAll(By.className(NEW_ISSUE_DELETE_ROW_SELECTOR));
        deleteRowButtons.get(deleteRowButtons.size() - 1).click();
    }

    public void clickAddIssueButton()
    {
        addIssueButton.click();
    }

    public boolean isLastIssueEstimateValid()
    {
        List<PageElement> estimates = dialog.findAll(By.cssSelector(NEW_ISSUE_ESTIMATE_SELECTOR));
        PageElement lastIssueEstimate = estimates.get(estimates.size() - 1);
        // A row counts as valid when its data-aui-notification-error attribute is null, empty or
        // only whitespace.
        return StringUtils.isBlank(lastIssueEstimate.getAttribute("data-aui-notification-error"));
    }


    /**
     * Plain holder for the summary and estimate strings typed into one row; both fields are public
     * and mutable.
     */
    public static class IssueData
    {
        public String summary;
        public String estimate;

        public IssueData(String summary, String estimate)
        {
            this.summary = summary;
            this.estimate = estimate;
        }
    }
}
