/*
 * Holds a version read from JSON, read-only through getters, with no equals override, so two
 * instances compare by identity.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * A version of the agile API; releaseDate is ISO 8601 date text.
 */
@JsonAutoDetect
public class VersionJson {
    private String self;
    private Long id;
    private Long projectId;
    private String name;
    private String description;
    /**
     * archived and released are Boolean, so an absent value reads as null, and isArchived() and
     * isReleased() return that null rather than false.
     */
    private Boolean archived;
    private Boolean released;
    /**
     * Kept as text, unlike VersionInListModel, which carries its dates as milliseconds.
     */
    private String releaseDate;

    public String getSelf() {
        return self;
    }

    public Long getId() {
        return id;
    }

    public Long getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Boolean isArchived() {
        return archived;
    }

    public Boolean isReleased() {
        return released;
    }

    public String getReleaseDate() {
        return releaseDate;
    }
}
