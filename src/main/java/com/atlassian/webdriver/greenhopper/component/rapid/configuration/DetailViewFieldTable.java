package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.Option;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.SelectElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedQuery;
import com.atlassian.pageobjects.elements.query.ExpirationHandler;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;
import java.util.Optional;

import org.hamcrest.Matchers;
import org.junit.Assert;
import org.openqa.selenium.By;

/**
 *
 * Object to interact with a detail field view table
 *
 */
public class DetailViewFieldTable extends AbstractGreenHopperPageObject
{
    /**
     * Supplies the default timeout used when polling the dropdown size after each removal.
     */
    @Inject
    private Timeouts timeouts;

    private String id;
    private PageElement table;

    /**
     * The id is the DOM id of the table element; both the wait and the lookup depend on it.
     */
    public DetailViewFieldTable(final String id)
    {
        this.id = id;
    }

    @WaitUntil
    public void waitUntilVisible()
    {
        Poller.waitUntilTrue(elementFinder.find(By.id(id)).timed().isVisible());
    }

    /**
     * Runs after the visibility wait, so the table is already shown when it is located.
     */
    @Init
    private void init()
    {
        table = elementFinder.find(By.id(id), TimeoutType.UI_ACTION);
    }

    /**
     *
     * @return Select of available fields to add to the table
     */
    public SelectElement getAvailableFieldsSelect()
    {
        // The first tbody holds the add controls (select and button); the second holds the
        // existing field rows.
        final PageElement tableCreateBody = table.findAll(By.tagName("tbody")).get(0);
        return tableCreateBody.find(By.tagName("select"), SelectElement.class);
    }

    /**
     *
     * @return Button to click to add the selected field to the table
     */
    public PageElement getAddButton()
    {
        final PageElement tableCreateBody = table.findAll(By.tagName("tbody")).get(0);
        return tableCreateBody.find(By.tagName("input"));
    }

    /**
     * Clicks on the add button and wait until the underlying row is present in the table
     */
    public void addSelectedDetailFieldAndWaitUntilRowVisible()
    {
        // The value is read before clicking, since the select may change once the field has been
        // added.
        final String fieldId = getAvailableFieldsSelect().getSelected().value();
        getAddButton().click();

        Poller.waitUntilTrue(getFieldRow(fieldId).timed().isVisible());
    }

    /**
     * Find the PageElement that represents the <tr> for the given Id
     * @param fieldId the field to search for
     * @return PageElement wrapping <tr>
     */
    private PageElement getFieldRow(final String fieldId)
    {
        return table.find(By.cssSelector("tr[" + DetailFieldRow.ATTR_FIELD_ID + "='" + fieldId + "']"));
    }

    /**
     * A field missing from the dropdown is skipped if its row is already in the table; otherwise
     * the assertion fails the test. Duplicate ids in the arguments are therefore tolerated.
     */
    public void addFields(final String... fieldIds)
    {
        for (String fieldId: fieldIds)
        {
            Optional<Option> fieldOption = getAvailableFieldsSelect().getAllOptions().stream().filter(option -> option.value().equals(fieldId)).findAny();
            // field already exists in the table so it's not in the dropdown
            if(!fieldOption.isPresent() && getFieldRow(fieldId).isPresent()){
                continue;
            }

            Assert.assertTrue("Field '" + fieldId + "' does not exist in the Available fields dropdown", fieldOption.isPresent());

            getAvailableFieldsSelect().select(fieldOption.get());
            addSelectedDetailFieldAndWaitUntilRowVisible();
        }
    }

    public List<DetailFieldRow> getDetailFieldRows()
    {
        // Index 1 is the body with the field rows; only rows carrying the field-id attribute are
        // counted.
        PageElement tableBody = table.findAll(By.tagName("tbody")).get(1);
        final List<PageElement> rows = tableBody.findAll(By.xpath("tr[@" + DetailFieldRow.ATTR_FIELD_ID + "]"));
        final List<DetailFieldRow> detailFieldRows = Lists.newArrayList();
        for (PageElement row : rows)
        {
            detailFieldRows.add(new DetailFieldRow(elementFinder, row));
        }
        return detailFieldRows;
    }

    /**
     * Remove all field rows one by one and wait until success.
     * Wait until the number of available fields in the dropdown has been increased
     */
    public void removeAllFieldRows()
    {
        // The option count is taken before each deletion; a removed field returns to the dropdown,
        // so success means the count grows above that number.
        getDetailFieldRows().stream().forEach(row -> {
            int totalBefore = getAvailableFieldsSelect().getAllOptions().size();
            row.deleteSelectedRowAndWaitUntilSuccess();

            // Polls every 100 ms and returns the current count at timeout, so the matcher then
            // reports the failure.
            Poller.waitUntil(new AbstractTimedQuery<Integer>(timeouts.timeoutFor(TimeoutType.DEFAULT), 100, ExpirationHandler.RETURN_CURRENT)
            {
                @Override
                protected boolean shouldReturn(Integer currentEval)
                {
                    // Stops early only when the select exists; if it is absent the query keeps
                    // polling.
                    return getAvailableFieldsSelect().isPresent();
                }

                @Override
                protected Integer currentValue()
                {
                    return getAvailableFieldsSelect().getAllOptions().size();
                }
            }, Matchers.greaterThan(totalBefore));
        });
    }

    public static class DetailFieldRow
    {
        public static final String ATTR_FIELD_ID = "data-fieldid";

        private final PageElementFinder elementFinder;
        private PageElement row;

        DetailFieldRow(final PageElementFinder elementFinder, final PageElement row)
        {
            this.elementFinder = elementFinder;
            this.row = row;
        }

        public String getText()
        {
            return row.findAll(By.tagName("td")).get(1).getText();
        }

        public PageElement getDeleteButton()
        {
            // second <td> is the field name
            // third  <td> has the delete button
            return  row.findAll(By.tagName("td")).get(2).find(By.tagName("a"));
        }

        /**
         * Click on the delete button and wait until the field row is no longer visible
         */
        public void deleteSelectedRowAndWaitUntilSuccess()
        {
            String fieldIdToBeRemoved = getFieldId();
            PageElement deleteButton = getDeleteButton();
            // A disabled delete button leaves the row in place and returns without waiting; the
            // caller's count wait will then fail.
            if(!deleteButton.isEnabled()){
                return;
            }

            deleteButton.click();

            // Waits via a fresh lookup by field id rather than the held row element, which goes
            // stale once it is removed.
            Poller.waitUntilFalse(elementFinder.find(By.cssSelector("tr[" + DetailFieldRow.ATTR_FIELD_ID + "='" + fieldIdToBeRemoved + "']")).timed().isVisible());
        }

        public String getFieldId()
        {
            return row.getAttribute(ATTR_FIELD_ID);
        }
    }
}
