/*
 * Status of a reindex task: a progress URL, the current progress value, its times as strings, and
 * whether it succeeded.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

public class ReindexResponse {
    public String progressUrl;
    public int currentProgress;
    public String type;
    public String submittedTime;
    public String startTime;
    public String finishTime;
    public boolean success;
}
