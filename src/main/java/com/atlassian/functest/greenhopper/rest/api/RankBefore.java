/*
 * Mirror of RankAfter for ranking issues before an anchor, sent by RankClient.putRankBefore. It
 * has the same three ways to name the issues, three anchor fields named rankBefore*, chained
 * setters, and reflection-based toString, equals and hashCode.
 */
package com.atlassian.functest.greenhopper.rest.api;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class RankBefore {

    public List<Long> issueIds;
    public List<String> issueKeys;
    public List<Rankable> rankables;

    public Long customFieldId;

    public Long rankBeforeId;
    public String rankBeforeKey;
    public Rankable rankBeforeRankable;

    public RankBefore issueIds(Long... issueIds) {
        // Each varargs setter replaces the whole list rather than adding to it. The list is
        // fixed-size, so add or remove on it throws UnsupportedOperationException.
        this.issueIds = Arrays.asList(issueIds);
        return this;
    }

    public RankBefore issueKeys(String... issueKeys) {
        this.issueKeys = Arrays.asList(issueKeys);
        return this;
    }

    public RankBefore rankables(Rankable... rankables) {
        this.rankables = Arrays.asList(rankables);
        return this;
    }

    public RankBefore customFieldId(Long customFieldId) {
        this.customFieldId = customFieldId;
        return this;
    }

    public RankBefore rankBeforeId(Long rankBeforeId) {
        this.rankBeforeId = rankBeforeId;
        return this;
    }

    public RankBefore rankBeforeKey(String rankBeforeKey) {
        this.rankBeforeKey = rankBeforeKey;
        return this;
    }

    public RankBefore rankBeforeRankable(Rankable rankBeforeRankable) {
        this.rankBeforeRankable = rankBeforeRankable;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        // Built from all field values by reflection, so it stays consistent with equals. Changing
        // a field after the object is placed in a hash set changes its hash.
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
