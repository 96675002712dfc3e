/*
 * Adds a column name to the shared simplified-workflow dialog.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

public class AddColumnDialog extends AbstractSimplifiedWorkflowDialog
{
    @ElementBy(id = "ghx-column-name")
    private PageElement columnNameField;

    public AddColumnDialog setNameField(String name)
    {
        waitForVisible(columnNameField);
        columnNameField.clear().type(name);

        // Returns a newly bound AddColumnDialog, so the inherited container wait runs again before
        // the caller goes on.
        return pageBinder.bind(AddColumnDialog.class);
    }

}
