/*
 * Maps each swimlane strategy to the option value of the board's strategy select, which
 * SwimlanesPane matches against.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

public enum SwimlaneStrategy {
    QUERIES  ("custom"),
    STORIES  ("parentChild"),
    ASSIGNEES("assignee"),
    EPICS    ("epic"),
    NO_SWIMLANES("none");

    private String value;

    private SwimlaneStrategy(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
