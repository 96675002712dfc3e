/*
 * Progress report of a migration task; boxed fields may be null, while percentageComplete defaults
 * to zero.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.migration;

public class MigrationProgressModel {
    public Long migratedIssuesCount, rapidViewId, taskId;
    public long percentageComplete;
    public Boolean migrationSucceeded, completed, busy;
    public String message;
}
