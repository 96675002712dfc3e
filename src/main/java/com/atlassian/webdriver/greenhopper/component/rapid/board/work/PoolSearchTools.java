/*
 * Reusable predicates for picking a board column or swimlane in Pool's search methods, each
 * judging the issues a column currently shows. Column predicates read the column's issue list, and
 * the swimlane predicate applies a column predicate to the swimlane's last column. Predicates
 * holding a count or an issue id take it in the constructor and keep it for every evaluation.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.jira.util.Predicate;
import com.atlassian.jira.util.collect.CollectionUtil;

import java.util.Collection;
import java.util.List;

public class PoolSearchTools
{
    /**
     * True when the column holds any sub-task whose parent is not a stub; an empty column is
     * false.
     */
    public static class RealParentOneSubTaskPredicate implements Predicate<IssueColumn>
    {

        @Override
        public boolean evaluate(final IssueColumn input)
        {
            final List<WorkIssue> issues = input.getIssues();
            if (!issues.isEmpty())
            {
                for (WorkIssue issue : issues)
                {
                    if (issue.isSubTask() && !issue.hasStubParent())
                    {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * True when any parent in the column has two or more sub-tasks.
     */
    public static class RealParentTwoSubTasksPredicate implements Predicate<IssueColumn>
    {

        @Override
        public boolean evaluate(final IssueColumn input)
        {
            final List<WorkIssue> issues = input.getIssues();
            if (!issues.isEmpty())
            {
                for (WorkIssue issue : issues)
                {
                    if (issue.isParent() && issue.getSubTaskCount() >= 2)
                    {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * True when the column holds at least one issue that is neither a parent nor a sub-task.
     */
    public static class OneNonParentNonSubTaskIssuePredicate implements Predicate<IssueColumn>
    {

        @Override
        public boolean evaluate(final IssueColumn input)
        {
            final List<WorkIssue> issues = input.getIssues();
            if (!issues.isEmpty())
            {
                for (WorkIssue issue : issues)
                {
                    if (!issue.isParent() && !issue.isSubTask())
                    {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * True only for a non-empty column in which no issue is a sub-task; an empty column is false.
     */
    public static class NoSubTasksInColumnPredicate implements Predicate<IssueColumn>
    {

        @Override
        public boolean evaluate(IssueColumn input)
        {
            if (!input.getIssues().isEmpty())
            {
                final Collection<WorkIssue> parents = CollectionUtil.filter(input.getIssues(), new Predicate<WorkIssue>()
                {
                    @Override
                    public boolean evaluate(WorkIssue input)
                    {
                        return !input.isSubTask();
                    }
                });
                // Equal sizes mean the filter dropped nothing, so every issue is a non-sub-task.
                // Example: 4 issues, 4 left after filtering, so true.
                return parents.size() == input.getIssues().size();
            }
            return false;
        }
    }

    /**
     * True when the column shows at least the minimum; with a minimum of 2, a column of 3 issues
     * matches and one of 1 does not.
     */
    public static class MinIssuesPredicate implements Predicate<IssueColumn>
    {
        final Integer minimum;

        public MinIssuesPredicate(final Integer minimum)
        {
            this.minimum = minimum;
        }

        @Override
        public boolean evaluate(final IssueColumn input)
        {
            return input.getIssues().size() >= minimum;
        }
    }

    public static class IssueCountPredicate implements Predicate<IssueColumn>
    {
        final Integer count;

        public IssueCountPredicate(final Integer count)
        {
            this.count = count;
        }

        @Override
        public boolean evaluate(final IssueColumn input)
        {
            // The Integer is unboxed here, so this is a numeric comparison of the issue count.
            return input.getIssues().size() == count;
        }
    }

    /**
     * Judges a swimlane by its rightmost column only; the swimlane must have at least one column,
     * since get(size - 1) is called unconditionally.
     */
    public static class LastColumnInSwimlanePredicate implements Predicate<Swimlane>
    {
        private final Predicate<IssueColumn> issueColumnPredicate;

        public LastColumnInSwimlanePredicate(Predicate<IssueColumn> issueColumnPredicate)
        {
            this.issueColumnPredicate = issueColumnPredicate;
        }

        @Override
        public boolean evaluate(Swimlane swimlane)
        {
            final List<IssueColumn> issueColumns = swimlane.getIssueColumns();
            final IssueColumn lastColumn = issueColumns.get(issueColumns.size() - 1);
            return issueColumnPredicate.evaluate(lastColumn);
        }
    }

    public static class ColumnWithIssuePredicate implements Predicate<IssueColumn>
    {
        final int issueId;

        public ColumnWithIssuePredicate(int issueId)
        {
            this.issueId = issueId;
        }

        @Override
        public boolean evaluate(IssueColumn issueColumn)
        {
            // True when the column contains the issue with this id.
            return issueColumn.containsIssue(issueId);
        }
    }

    public static class ColumnWithoutIssuePredicate implements Predicate<IssueColumn>
    {
        final int issueId;

        public ColumnWithoutIssuePredicate(int issueId)
        {
            this.issueId = issueId;
        }

        @Override
        public boolean evaluate(IssueColumn issueColumn)
        {
            // Exact complement of ColumnWithIssuePredicate for the same id.
            return !issueColumn.containsIssue(issueId);
        }
    }
}
