/*
 * Rank request naming issues by id or key, an anchor issue to rank before or after (also by id or
 * key), and the rank custom field id.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class RankModel extends AbstractModel {
    public List<Long> issueIds;
    public List<String> issueKeys;
    public Long rankBeforeId;
    public String rankBeforeKey;
    public Long rankAfterId;
    public String rankAfterKey;
    public Long customFieldId;
}
