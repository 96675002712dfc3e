/*
 * Fluent bean naming a rank target by a type string and an id, used by RankBefore and RankAfter.
 */
package com.atlassian.functest.greenhopper.rest.api;

public class Rankable {

    public String type;

    public Long id;

    public Rankable type(String type) {
        this.type = type;
        return this;
    }

    public Rankable id(Long id) {
        this.id = id;
        return this;
    }
}
