/*
 * Bean carrying the epic link type read from the managed issue link types resource.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.issue.fields.rest.json.beans.IssueLinkTypeJsonBean;

public class ManagedIssueLinkTypes {
    public IssueLinkTypeJsonBean epicLinkType;
}
