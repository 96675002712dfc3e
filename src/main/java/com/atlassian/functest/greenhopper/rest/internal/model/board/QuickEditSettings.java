/*
 * Quick-edit form settings: an issue type, the field list and a nullable quick-form switch.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import java.util.List;

public class QuickEditSettings
{
    public String issueTypeId;
    public List<String> fields;
    public Boolean useQuickForm;
}
