/*
 * Result of a filter search: the query used, the filters found and any errors.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

import java.util.List;

public class SavedFilterListModel extends AbstractModel {
    public String query;
    public List<SavedFilter> filters;
    public JiraCopiedRestErrorCollection errors;
}
