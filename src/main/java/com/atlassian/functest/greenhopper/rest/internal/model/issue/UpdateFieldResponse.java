/*
 * Field-update response: the issue id plus the field's view and edit entries.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.issue;

public class UpdateFieldResponse {

    public Long issueId;
    public IssueDetailView.FieldEntry view;
    public IssueDetailView.FieldEntry edit;
}
