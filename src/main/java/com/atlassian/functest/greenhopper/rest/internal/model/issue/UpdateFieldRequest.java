/*
 * Request body naming an issue, a field and the field's new value. It is filled through chained
 * setters that each return this, e.g. new
 * UpdateFieldRequest().issueIdOrKey(key).fieldId(id).newValue(v).
 */
package com.atlassian.functest.greenhopper.rest.internal.model.issue;

public class UpdateFieldRequest {

    public String newValue;
    public String fieldId;
    public String issueIdOrKey;

    public UpdateFieldRequest issueIdOrKey(String issueIdOrKey) {
        this.issueIdOrKey = issueIdOrKey;
        return this;
    }

    public UpdateFieldRequest fieldId(String fieldId) {
        this.fieldId = fieldId;
        return this;
    }

    public UpdateFieldRequest newValue(String newValue) {
        this.newValue = newValue;
        return this;
    }
}
