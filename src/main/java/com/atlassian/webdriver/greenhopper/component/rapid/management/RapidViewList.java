/*
 * Page object for the board list table; binding waits until the table is present. Rows are rebuilt
 * on each getRows call by binding a RapidViewListRow to every tbody row, so no row state is cached
 * between calls. getRowByViewName scans those rows in page order.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.management;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;

public class RapidViewList extends AbstractGreenHopperPageObject
{
    @ElementBy (cssSelector = "#ghx-content-main table.aui")
    private PageElement tableElement;

    @WaitUntil
    public void waitUntil()
    {
        Poller.waitUntilTrue(tableElement.timed().isPresent());
    }

    public List<RapidViewListRow> getRows()
    {
        List<RapidViewListRow> rows = new ArrayList<RapidViewListRow>() ;
        for (PageElement rowElement : tableElement.findAll(By.cssSelector("tbody tr")))
        {
            rows.add(pageBinder.bind(RapidViewListRow.class, rowElement));
        }
        return rows;
    }

    public RapidViewListRow getRowByViewName(String rapidViewName)
    {
        for (RapidViewListRow row : getRows())
        {
            // Returns the first exact, case-sensitive name match; null when no row matches.
            if (rapidViewName.equals(row.getName()))
            {
                return row;
            }
        }
        return null;
    }

    public boolean isEmpty()
    {
        // Emptiness is judged by the presence of the boards-empty-row placeholder. When that row
        // is absent, the check polls for the full default timeout before returning false, so a
        // non-empty list is slow to report.
        return tableElement.find(By.cssSelector("tbody tr.boards-empty-row")).timed().isPresent().byDefaultTimeout();
    }
}
