package com.atlassian.functest.greenhopper.rest.api.bean;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * Request body for creating a board from a saved filter; type is "scrum" or "kanban".
 */
@JsonAutoDetect
public class BoardCreateJson {
    /**
     * Final fields set by the constructor alone: a request body built once and written out through
     * the getters.
     */
    private final String name;
    private final String type;
    /**
     * The saved filter whose query selects the board's issues.
     */
    private final Long filterId;

    public BoardCreateJson(String name, String type, Long filterId) {
        this.name = name;
        this.type = type;
        this.filterId = filterId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Long getFilterId() {
        return filterId;
    }
}
