/*
 * Holds a sprint read from JSON, with equals and hashCode over all nine fields, so two sprints
 * match only when every field does, nulls included.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import com.google.common.base.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * A sprint of the agile API; state is "future", "active" or "closed", and dates are ISO 8601 text.
 */
@JsonAutoDetect
public class SprintJson {
    private Long id;
    private String self;
    private String state;
    private String name;
    private String startDate;
    private String endDate;
    /**
     * The dates stay as the text received, so equals compares them as strings; the same instant
     * written in another offset format would not match.
     */
    private String completeDate;
    private Long originBoardId;
    private String goal;

    public Long getId() {
        return id;
    }

    public String getSelf() {
        return self;
    }

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public Long getOriginBoardId() {
        return originBoardId;
    }

    public String getGoal() {
        return goal;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a SprintJson.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SprintJson that = (SprintJson) o;
        return Objects.equal(id, that.id) && Objects.equal(self, that.self) && Objects.equal(state, that.state)
                && Objects.equal(name, that.name) && Objects.equal(startDate, that.startDate)
                && Objects.equal(endDate, that.endDate) && Objects.equal(completeDate, that.completeDate)
                && Objects.equal(originBoardId, that.originBoardId) && Objects.equal(goal, that.goal);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal sprints hash alike; a new field has to go
        // into both methods.
        return Objects.hashCode(id, self, state, name, startDate, endDate, completeDate, originBoardId, goal);
    }
}
