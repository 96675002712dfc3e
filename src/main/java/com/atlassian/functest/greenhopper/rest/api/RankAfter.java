/*
 * Fluent request body for ranking issues after an anchor, sent by RankClient.putRankAfter. The
 * issues can be named by ids, keys or Rankable entries, and the anchor by id, key or Rankable.
 * Each setter returns this for chaining. toString, equals and hashCode work by reflection over all
 * fields.
 */
package com.atlassian.functest.greenhopper.rest.api;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class RankAfter {

    public List<Long> issueIds;
    public List<String> issueKeys;
    public List<Rankable> rankables;

    public Long customFieldId;

    public Long rankAfterId;
    public String rankAfterKey;
    public Rankable rankAfterRankable;

    public RankAfter issueIds(Long... issueIds) {
        // Arrays.asList wraps the varargs array in a fixed-size list. Calling with no arguments
        // gives an empty list, not null.
        this.issueIds = Arrays.asList(issueIds);
        return this;
    }

    public RankAfter issueKeys(String... issueKeys) {
        this.issueKeys = Arrays.asList(issueKeys);
        return this;
    }

    public RankAfter rankables(Rankable... rankables) {
        this.rankables = Arrays.asList(rankables);
        return this;
    }

    public RankAfter customFieldId(Long customFieldId) {
        this.customFieldId = customFieldId;
        return this;
    }

    public RankAfter rankAfterId(Long rankAfterId) {
        this.rankAfterId = rankAfterId;
        return this;
    }

    public RankAfter rankAfterKey(String rankAfterKey) {
        this.rankAfterKey = rankAfterKey;
        return this;
    }

    public RankAfter rankAfterRankable(Rankable rankAfterRankable) {
        this.rankAfterRankable = rankAfterRankable;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares every field. Rankable does not override equals, so Rankable lists and anchors
        // only match when they hold the same instances.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
