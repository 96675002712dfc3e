/*
 * Summary before reopening a sprint: how many issues move back, and how many incomplete or
 * completed ones do not.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class ReopenSprintViewModel extends AbstractModel {

    public SprintModel sprint;

    public long rapidViewId;

    public long issuesMovedBack;

    public long incompleteIssuesNotMovedBack;

    public long completedIssuesNotMovedBack;
}
