/*
 * Reads the issues-in-epic table and waits for it to be redrawn after an action. Init records a
 * baseline render time and row count. The two wait methods poll the render time until it passes
 * that baseline, then compare the current row count with the baseline count. IssueRow wraps one TR
 * and reads its cells by position.
 */
package com.atlassian.webdriver.greenhopper.component.viewissue;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.webdriver.GenericWebDriverTimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractRedrawablePageObject;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.util.List;

import org.hamcrest.Matchers;
import org.hamcrest.core.Is;
import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;

public class IssuesInEpicTable extends AbstractRedrawablePageObject
{
    private long rendered;
    private int rowCount;

    /**
     * Both values are fixed once, when the object is bound. Every later comparison is made against
     * this snapshot, so rebind the table to take a new baseline.
     */
    @Init
    private void init()
    {
        rendered = readLastRenderedTime();
        rowCount = getRowCount();
    }

    public List<IssueRow> getRows()
    {
        List<IssueRow> issueRows = Lists.newArrayList();
        // Every TR inside the table is wrapped, with no filtering, so the list has as many entries
        // as getRowCount returns.
        List<PageElement> rows = getTable().findAll(By.tagName("TR"));
        for (PageElement row : rows)
        {
            issueRows.add(new IssueRow(row));
        }
        return issueRows;
    }

    private PageElement getTable()
    {
        return elementFinder.find(By.id("ghx-issues-in-epic-table"));
    }

    public int getRowCount()
    {
        return getTable().findAll(By.tagName("TR")).size();
    }

    /**
     * Polls the render time for up to 5000 ms until it is greater than the baseline, then asserts
     * that the row count grew. It returns the growth: a baseline of 3 rows and 5 rows after the
     * redraw gives 2. If the count did not grow, the assertion fails before anything is returned.
     */
    public int waitUntilNewRowsPresent()
    {
        GenericWebDriverTimedQuery<Long> query = new GenericWebDriverTimedQuery<Long>(new RenderedTimeSupplier(), 5000l);
        Poller.waitUntil("Expected the table be rerendered", query, Matchers.greaterThan(rendered));

        Assert.assertThat("Expected new rows to be added to the table", getRowCount(), Matchers.greaterThan(rowCount));
        return getRowCount() - rowCount;
    }

    /**
     * There could be no new rows during this method
     * and there is no way to implement waitUntil* method for this case,
     * so check if getting page object (table) is enough
     */
    public void ensureNoNewRows()
    {
        GenericWebDriverTimedQuery<Long> query = new GenericWebDriverTimedQuery<Long>(new RenderedTimeSupplier(), 5000l);
        // Waiting for a redraw first stops the equality check from passing only because the old
        // table has not changed yet.
        Poller.waitUntil("Expected the table be rerendered", query, Matchers.greaterThan(rendered));
        Assert.assertThat(getRowCount(), Is.is(rowCount));
    }

    /**
     * Supplies the table element to the base class as the element whose redraw is tracked.
     */
    @Override
    protected PageElement lastRenderedElement()
    {
        return getTable();
    }

    public class IssueRow
    {
        private PageElement row;

        public IssueRow(PageElement row)
        {
            this.row = row;
        }

        public String getKey()
        {
            // TD indexes start at 0, so index 1 is the second cell of the row. A row with fewer
            // TDs than the index makes get throw IndexOutOfBoundsException.
            return getCell(1).getText();
        }

        public String getSummary()
        {
            return getCell(2).getText();
        }

        private PageElement getCell(int index)
        {
            return row.findAll(By.tagName("TD")).get(index);
        }
    }

    private class RenderedTimeSupplier implements Supplier<Long>
    {
        @Override
        public Long get()
        {
            try
            {
                return readLastRenderedTime();
            }
            catch (StaleElementReferenceException e)
            {
                return readLastRenderedTime();
            }
        }

    }

    private class RowCountSupplier implements Supplier<Integer>
    {
        @Override
        public Integer get()
        {
            try
            {
                return getRowCount();
            }
            catch (StaleElementReferenceException e)
            {
                return getRowCount();
            }
        }
    }
}
