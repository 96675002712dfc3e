package com.atlassian.functest.greenhopper.rest.internal.model.workflow;

/**
 * Progress of a background task; progress is a percentage.
 */
public class JiraTaskStatus {
    public Long taskId;
    public String description;
    public String message;
    /**
     * 0 to 100.
     */
    public long progress;
    public boolean finished;
    /**
     * Boxed, unlike finished, so it may be null; check for null before unboxing.
     */
    public Boolean successful;
}
