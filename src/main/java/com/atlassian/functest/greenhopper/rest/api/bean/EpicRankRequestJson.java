/*
 * Immutable request body for ranking an epic. It holds the epics to rank before or after and an
 * optional rank custom field id, and Jackson serialises it through its getters.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import javax.annotation.Nullable;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * Rest object used for ranking epics.
 */
@JsonAutoDetect
public class EpicRankRequestJson {

    private final String rankBeforeEpic;
    private final String rankAfterEpic;
    private final Long rankCustomFieldId;

    /**
     * All three values may be null, and nothing checks that a before or after epic is set.
     */
    public EpicRankRequestJson(@Nullable String rankBeforeEpic, @Nullable String rankAfterEpic, @Nullable Long rankCustomFieldId) {
        this.rankBeforeEpic = rankBeforeEpic;
        this.rankAfterEpic = rankAfterEpic;
        this.rankCustomFieldId = rankCustomFieldId;
    }

    public String getRankBeforeEpic() {
        return rankBeforeEpic;
    }

    public String getRankAfterEpic() {
        return rankAfterEpic;
    }

    public Long getRankCustomFieldId() {
        return rankCustomFieldId;
    }
}
