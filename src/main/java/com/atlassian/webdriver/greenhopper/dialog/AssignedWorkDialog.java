/*
 * Reads the assigned work dialog through timed conditions and queries that are evaluated only when
 * polled. The column locators use the fourth column, both for the remaining-estimate header and
 * for the total in the footer. A per-assignee value is found with an XPath built from the assignee
 * name.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.text.MessageFormat;

import org.openqa.selenium.By;

/**
 * Represents the assigned work dialog.
 */
public class AssignedWorkDialog extends AbstractGreenHopperPageObject
{
    private static final String CLOSE_ID = "aui-dialog-close";
    private static final String DIALOG_ID = "assigned-work-dialog";
    private static final String REMAINING_TIME_ESTIMATE_CSS = "#" + DIALOG_ID + " th:nth-child(4)";
    private static final String TOTAL_REMAINING_TIME_ESTIMATE_CSS = "#" + DIALOG_ID + " tfoot td:nth-child(4)";
    /**
     * MessageFormat turns each doubled quote into a single quote. For the name admin, this gives
     * //td[contains(text(),'admin')]/following-sibling::td[3], the third cell after the one
     * holding the name.
     */
    private static final String REMAINING_TIME_ESTIMATE_BY_ASSIGNEE_XPATH = "//td[contains(text(),''{0}'')]/following-sibling::td[3]";

    @ElementBy(id = DIALOG_ID)
    private PageElement dialog;

    @ElementBy(id = CLOSE_ID)
    private PageElement closeButton;

    @ElementBy(cssSelector = REMAINING_TIME_ESTIMATE_CSS)
    private PageElement remainingTimeEstimateHeader;

    @ElementBy(cssSelector = TOTAL_REMAINING_TIME_ESTIMATE_CSS)
    private PageElement totalRemainingTimeEstimate;

    /**
     * During binding, the dialog must be both present and visible.
     */
    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(Conditions.and(dialog.timed().isPresent(), dialog.timed().isVisible()));
    }

    /**
     * Closes this dialog and waits until it is hidden.
     */
    public void close()
    {
        closeButton.click();
        Poller.waitUntilFalse(dialog.timed().isVisible());
    }

    public TimedCondition isVisible() {
        return dialog.timed().isVisible();
    }

    public TimedCondition isRemainingTimeEstimatePresent() {
        return remainingTimeEstimateHeader.timed().isPresent();
    }

    /**
     * Unlike the method above, this also requires the header to be visible, not just present in
     * the page.
     */
    public TimedCondition isRemainingTimeEstimateDisplayed() {
        return remainingTimeEstimateHeader.timed().isVisible();
    }

    public TimedQuery<String> getTotalRemainingTimeEstimate() {
        return totalRemainingTimeEstimate.timed().getText();
    }

    public TimedQuery<String> getRemainingTimeEstimateByAssignee(String assigneeName) {
        String assigneeRemainingTimeXpath = MessageFormat.format(REMAINING_TIME_ESTIMATE_BY_ASSIGNEE_XPATH, assigneeName);
        return dialog.find(By.xpath(assigneeRemainingTimeXpath)).timed().getText();
    }
}
