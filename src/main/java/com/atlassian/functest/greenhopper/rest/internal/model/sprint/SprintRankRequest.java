/*
 * Request to rank issues, given by id or key, before or after another issue, with boxed and so
 * nullable sprint, custom field and backlog settings.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.google.common.collect.Lists;

import java.util.List;

public class SprintRankRequest extends AbstractModel {
    public List<String> idOrKeys = Lists.newArrayList();
    public Long sprintId;
    public Long customFieldId;
    public String idOrKeyBefore;
    public String idOrKeyAfter;
    public Boolean addToBacklog;
}
