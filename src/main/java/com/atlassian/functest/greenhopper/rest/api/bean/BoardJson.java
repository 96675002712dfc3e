package com.atlassian.functest.greenhopper.rest.api.bean;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * A board of the agile API; type is "scrum" or "kanban", and self is the board's own URL.
 */
@JsonAutoDetect
public class BoardJson {
    /**
     * Filled only from the response JSON; any field absent there stays null.
     */
    private Long id;
    private String self;
    private String name;
    private String type;

    public Long getId() {
        return id;
    }

    public String getSelf() {
        return self;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
