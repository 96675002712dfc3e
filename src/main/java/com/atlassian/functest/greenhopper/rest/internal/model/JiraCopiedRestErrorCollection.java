/*
 * Error payload holding general messages plus a map of named errors; SavedFilter and
 * SavedFilterListModel embed it.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

import java.util.List;
import java.util.Map;

public class JiraCopiedRestErrorCollection {
    public List<String> errorMessages;
    public Map<String, String> errors;
}
