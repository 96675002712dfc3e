/*
 * Page object for the bulk edit confirmation step, which confirmOperation returns, used to check
 * the value a named field will receive. The lookup reads the header row's text to find which
 * columns hold "Field Name" and "Field Value", instead of relying on fixed positions. It then
 * scans the data rows for the first one whose name cell matches. The page counts as loaded once
 * the updated-fields table exists in the DOM.
 */
package com.atlassian.webdriver.greenhopper.component.bulkedit;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;

public class JiraEditDetailsConfirm extends AbstractJiraPage {

    private static final String URI_TEMPLATE = "/secure/views/bulkedit/BulkEditDetailsValidation.jspa";
    private String uri = URI_TEMPLATE;

    @ElementBy (cssSelector = "table#updatedfields")
    protected PageElement updatedFieldsTable;

    @Init
    public void init() {
    }

    @Override
    public TimedCondition isAt() {
        return Conditions.and(
            updatedFieldsTable.timed().isPresent()
        );
    }

    public boolean updatedFieldIsCorrect(String fieldName, String expectedValue) {
        String value = getValueForUpdatedField(fieldName);
        // Matches only when the cell text equals expectedValue exactly, case included.
        return StringUtils.equals(value, expectedValue);
    }

    @Override
    public String getUrl() {
        return uri;
    }

    /**
     * Returns the value-column text of the first data row whose name cell equals fieldName, or the
     * initial default when no row matches. It throws IllegalStateException when the table has no
     * rows, when the first row has no cells, or when either heading is missing.
     */
    private String getValueForUpdatedField(String fieldName) {
        String retval = "";
        List<PageElement> rows = updatedFieldsTable.findAll(By.cssSelector("tr"));
        if (rows.size() < 1) throw new IllegalStateException("Updated Fields table does not have any rows");
        PageElement firstRow = rows.get(0);
        List<PageElement> firstCols = firstRow.findAll(By.tagName("td"));
        // Header cells may be marked up as td or th, so td is tried first and th is used as the
        // fallback.
        if (firstCols.isEmpty()) {
            firstCols = firstRow.findAll(By.tagName("th"));
        }
        if (firstCols.isEmpty()) throw new IllegalStateException("First row does not have any TD or TH elements");
        int fieldNameIdx = -1;
        int fieldValueIdx = -1;
        int i = 0;
        // Records the position of each heading, so a first row "Field Name | Field Value" gives 0
        // and 1. If a heading appears twice, the later position wins.
        for (PageElement col : firstCols) {
            if (StringUtils.equals(col.getText(), "Field Name")) {
                fieldNameIdx = i;
            } else if (StringUtils.equals(col.getText(), "Field Value")) {
                fieldValueIdx = i;
            }
            i++;
        }
        if (fieldNameIdx < 0 || fieldValueIdx < 0) {
            throw new IllegalStateException("Could not find a first row heading for 'Field Name' or 'Field Value'");
        }
        for (PageElement row : rows) {
            // Only td cells are read here, so a header row made of th cells yields an empty list
            // and is skipped.
            List<PageElement> cols = row.findAll(By.cssSelector("td"));
            if (cols.size() > 0) {
                if (StringUtils.equals(cols.get(fieldNameIdx).getText(), fieldName)) {
                    retval = cols.get(fieldValueIdx).getText();
                    break;
                }
            }
        }
        return retval;
    }
}
