/*
 * Summary offered before completing a sprint: the sprint, counts of complete, partly complete and
 * incomplete issues, keys of parent and subtask mismatches, and the destinations incomplete issues
 * can move to.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class CompleteSprintViewModel extends AbstractModel {

    public SprintModel sprint;
    public long rapidViewId;
    public long completeIssues;
    public long partiallyCompleteIssues;
    public long incompleteIssues;
    public List<String> unfinishedParentsWithFinishedSubtasks;
    public List<String> finishedParentsWithUnfinishedSubtasks;
    public List<IncompleteIssueDestination> incompleteIssueDestinations;
    public IncompleteIssueDestination defaultIncompleteIssueDestination;
    /**
     * A primitive boolean, so it reads false when the data leaves it out.
     */
    public boolean hasDestinationSprints;

    public static class IncompleteIssueDestination {
        public Long id;
        public String name;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
