/*
 * Page object for the reports overview. Binding waits until the element with class "reports" is
 * visible, and hasReportFor then scans that element's report entries for one whose data-report-key
 * attribute equals the given chart key.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.List;
import java.util.Optional;

import org.openqa.selenium.By;

public class AllReportsView extends AbstractGreenHopperPageObject
{
    @ElementBy (className = "reports")
    private PageElement reports;

    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(elementFinder.find(By.className("reports")).timed().isVisible());
    }

    public boolean hasReportFor(String chartKey)
    {
        // The entries are read from the page on each call rather than cached at binding.
        final List<PageElement> reportItems = reports.findAll(By.className("reports__list__report"));

        // Matching is exact and case-sensitive; with no entries, or none matching, the result is
        // false.
        final Optional<PageElement> target = reportItems.stream()
                .filter(pageElement -> chartKey.equals(pageElement.getAttribute("data-report-key")))
                .findAny();

        return target.isPresent();
    }

}
