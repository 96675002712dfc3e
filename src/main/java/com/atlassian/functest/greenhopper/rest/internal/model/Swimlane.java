/*
 * Swimlane definition whose fluent setters return this, so a request can be built in one chain,
 * e.g. new Swimlane().name("Urgent").query("priority = High"); isDefault is set directly on the
 * field.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

public class Swimlane extends AbstractModel {
    public Long id;
    public String name;
    public String description;
    public boolean isDefault;
    public String query;

    public Swimlane id(Long id) {
        this.id = id;
        return this;
    }

    public Swimlane name(String name) {
        this.name = name;
        return this;
    }

    public Swimlane description(String description) {
        this.description = description;
        return this;
    }

    public Swimlane query(String query) {
        this.query = query;
        return this;
    }
}
