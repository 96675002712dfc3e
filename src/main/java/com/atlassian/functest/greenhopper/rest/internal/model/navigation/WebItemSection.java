/*
 * Groups WebItemAction entries under one groupId; SprintActionsResponse returns a list of these
 * sections.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.navigation;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class WebItemSection extends AbstractModel {
    public String groupId;
    public List<WebItemAction> actions;
}
