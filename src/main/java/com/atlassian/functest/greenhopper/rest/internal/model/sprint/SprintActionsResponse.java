/*
 * Actions for one sprint id, grouped into WebItemSection entries that each hold a groupId and its
 * own WebItemAction list.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.navigation.WebItemSection;

import java.util.List;

public class SprintActionsResponse extends AbstractModel {
    public Long id;
    public List<WebItemSection> sections;
}
