package com.atlassian.functest.greenhopper.dsl;

import com.atlassian.functest.util.TimingMetricsCollector;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import org.hamcrest.Matchers;
import org.junit.Assert;

/**
 * Represents the order of Issues as returned from the Rest API, and provides means for deterministically
 * random rank them.
 */
public class Ranking
{

    /**
     * The REST client that both rank methods call before mirroring the result in the local list.
     */
    private RankingDSL rankDSL;

    /**
     * Local copy of the expected order, rebuilt after every rank call so that indexes keep
     * referring to positions in the current ranking.
     */
    private List<String> issues;

    private TimingMetricsCollector metrics;

    public Ranking(RankingDSL rankDSL, Iterable<String> issueKeys)
    {
        this.rankDSL = rankDSL;
        // Copies the keys, so later changes to the caller's iterable do not reach this list.
        this.issues = Lists.newArrayList(issueKeys);
        // Each instance gets its own collector here, so timings are not shared with any other
        // caller.
        this.metrics = new TimingMetricsCollector();
    }

    public Ranking(RankingDSL rankDSL, Iterable<String> issueKeys, TimingMetricsCollector metricsCollector)
    {
        this.rankDSL = rankDSL;
        this.issues = Lists.newArrayList(issueKeys);
        this.metrics = metricsCollector;
    }

    /**
     * Does a random reordering of issues:
     * 1. Choose a random "rank around" issue from this.issues
     * 2. Choose a random selection of other issues from this.issues
     * 3. Randomly rank those issues before/after the randomly selected issue
     *
     * @param random a deterministic random
     */
    public void doRandomRank(Random random)
    {
        doRandomRank(random, -1);
    }

    /**
     * Does a random reordering of issues:
     * 1. Choose a random "rank around" issue from this.issues
     * 2. Choose a random selection of other issues from this.issues; if issuesToRankPerOperationCount is > 0, that many issues
     * will be randomly chosen, otherwise, a random count of issues will be randomly selected.
     * 3. Randomly rank those issues before/after the randomly selected issue
     *
     * @param random a deterministic random
     * @param issuesToRankPerOperationCount number of issues to randomly rank. If less or equal to zero, a
     * random number of issues will be chosen.
     */
    public void doRandomRank(Random random, int issuesToRankPerOperationCount)
    {
        // The random count below calls nextInt(issueCount-2), which throws for fewer than three
        // issues; even with a fixed count, one issue gives no candidates and the loop never ends.
        int issueCount = getIssueCount();

        // choose one issue to rank around
        int rankPivotIssueIndex = random.nextInt(issueCount);

        // choose remaining issues to rank
        int indecesToRankCount = (issuesToRankPerOperationCount <=0) ? random.nextInt(issueCount-2) + 1 : issuesToRankPerOperationCount;
        // Uses Integer indexes into the current order, not keys; they stay valid only until the
        // list is rebuilt after the rank call.
        List<Integer> indecesToRank = Lists.newArrayList();
        int remainingIndecesToPickCount = indecesToRankCount;
        // Rejection sampling: for a count of at least issueCount this never ends, because only
        // issueCount-1 distinct non-pivot indexes exist. With 10 issues, at most 9 can be picked.
        while(remainingIndecesToPickCount > 0)
        {
            // choose randomly
            int candidateIssueIndexToRank = random.nextInt(issueCount);

            // we can't pick:
            //  - the index of the issue to rank around
            //  - an already picked issue index
            if(candidateIssueIndexToRank != rankPivotIssueIndex && !indecesToRank.contains(candidateIssueIndexToRank))
            {
                indecesToRank.add(candidateIssueIndexToRank);
                remainingIndecesToPickCount--;
            }
        }

        // select random ranking operation (before or after)
        boolean rankBefore = random.nextBoolean();

        // All choices are drawn from the same Random in a fixed order, so a seeded Random replays
        // the same sequence of operations.
        if (rankBefore)
        {
            rankIssuesBefore(rankPivotIssueIndex, indecesToRank.toArray(new Integer[indecesToRank.size()]));
        }
        else
        {
            rankIssuesAfter(rankPivotIssueIndex, indecesToRank.toArray(new Integer[indecesToRank.size()]));
        }
    }

    /**
     * Rank the last issue in the list before the first issue in the list
     *
     * @return this
     */
    public Ranking rankLastBeforeFirst()
    {
        // Needs at least two issues; with one, the pivot and the ranked issue are the same index.
        rankIssuesBefore(0, issues.size()-1);
        return this;
    }

    /**
     * Rank the first issue in the list after the last issue in the list
     *
     * @return this
     */
    public Ranking rankFirstAfterLast()
    {
        rankIssuesAfter(issues.size()-1, 0);
        return this;
    }

    /**
     * Rank all listed issues before the last issue
     *
     * @param issueIndecesToRank indeces of the issues to rank
     * @return this
     */
    public Ranking rankIssuesBeforeLast(Integer... issueIndecesToRank)
    {
        rankIssuesBefore(issues.size()-1, issueIndecesToRank);
        return this;
    }

    /**
     * Rank all listed issues after the last issue
     *
     * @param issueIndecesToRank indeces of the issues to rank
     * @return this
     */
    public Ranking rankIssuesAfterLast(Integer... issueIndecesToRank)
    {
        rankIssuesAfter(issues.size()-1, issueIndecesToRank);
        return this;
    }

    /**
     * Rank all listed issues before an issue at a particular index
     *
     * @param rankBeforeIssueIndex index of the issue to rank issues before
     * @param issueIndecesToRank indeces of the issues to rank
     * @return this
     */
    public Ranking rankIssuesBefore(Integer rankBeforeIssueIndex, Integer... issueIndecesToRank)
    {
        final TimingMetricsCollector.OperationMetric metric = new TimingMetricsCollector.OperationMetric();
        metric.start();
        // The server is called first; if it fails, the assertion throws before the local list is
        // reordered, so the two stay in step only on success.
        rankDSL.rank()
            .issues(issueIndecesToKeys(issueIndecesToRank))
            .before(this.getIssueKeyAtIndex(rankBeforeIssueIndex))
            .execute();
        metric.stop();
        this.metrics.addMetric(metric);

        // The indexes refer to the order before this call, so the list is reordered only after the
        // keys have been resolved.
        reorderIssuesList(rankBeforeIssueIndex, true, issueIndecesToRank);
        return this;
    }

    /**
     * Rank all listed issues after an issue at a particular index
     *
     * @param rankAfterIssueIndex index of the issue to rank issues after
     * @param issueIndecesToRank indeces of the issues to rank
     * @return this
     */
    public Ranking rankIssuesAfter(Integer rankAfterIssueIndex, Integer... issueIndecesToRank)
    {
        final TimingMetricsCollector.OperationMetric metric = new TimingMetricsCollector.OperationMetric();
        metric.start();
        rankDSL.rank()
            .issues(issueIndecesToKeys(issueIndecesToRank))
            .after(this.getIssueKeyAtIndex(rankAfterIssueIndex))
            .execute();
        metric.stop();
        this.metrics.addMetric(metric);

        // As in rankIssuesBefore, the local order changes only after the REST call has succeeded.
        reorderIssuesList(rankAfterIssueIndex, false, issueIndecesToRank);
        return this;
    }

    // Reorders this.issues to match new ordering generated after a rank operation
    private void reorderIssuesList(Integer rankPivotIssueIndex, boolean rankBefore, Integer... issueIndecesToRank)
    {
        List<Integer> issueIndecesList = Lists.newArrayList(issueIndecesToRank);
        List<Integer> newIssueIndexOrder = new ArrayList<Integer>(issues.size());
        for (int i = 0; i < issues.size(); i++)
        {
            // Autounboxing compares the pivot's value with i, so a null pivot index throws here.
            if (i == rankPivotIssueIndex)
            {
                if (!rankBefore)
                {
                    newIssueIndexOrder.add(rankPivotIssueIndex);
                }
                newIssueIndexOrder.addAll(issueIndecesList);
                if (rankBefore)
                {
                    newIssueIndexOrder.add(rankPivotIssueIndex);
                }
            }
            else
            {
                // contains is a linear scan, so a rebuild costs O(n times k) for k ranked indexes.
                if (!issueIndecesList.contains(i))
                {
                    newIssueIndexOrder.add(i);
                }
            }
        }

        List<String> newIssueOrder = Lists.newArrayList();
        for (Integer issueIndex : newIssueIndexOrder)
        {
            newIssueOrder.add(issues.get(issueIndex));
        }

        // Replaces the list rather than editing it in place, so the old indexes keep resolving
        // against the old order while the new one is built.
        this.issues = newIssueOrder;
    }

    // translates issue indeces to their corresponding issue keys
    private Iterable<String> issueIndecesToKeys(Integer... issueIndeces)
    {
        // Iterables.transform is lazy: keys are looked up whenever the result is iterated. The
        // builder copies them straight away, so they are read before the list is reordered.
        return Iterables.transform(
                Lists.newArrayList(issueIndeces),
                new Function<Integer, String>()
                {
                    @Override
                    public String apply(@Nullable Integer issueIndex)
                    {
                        return getIssueKeyAtIndex(issueIndex);
                    }
                }
        );
    }

    /**
     * Returns the issue key at a particular index in the ranking
     *
     * @param index index in the ranking
     * @return issue key at index
     */
    public String getIssueKeyAtIndex(int index)
    {
        return issues.get(index);
    }

    /**
     * Returns number of issues in this ranking
     * @return number of ranked issues
     */
    public int getIssueCount()
    {
        return issues.size();
    }

    /**
     * Asserts the current ranking against an expected ranking
     * @param expectedIssueRanking expected ranking
     */
    public void assertEquals(final Iterable<String> expectedIssueRanking)
    {
        // Compares the string forms, so elements with the same toString but different types would
        // count as equal; the failure message shows both full orders.
        Assert.assertThat(Arrays.toString(this.issues.toArray()), Matchers.is(Arrays.toString(Lists.newArrayList(expectedIssueRanking).toArray())));
    }
}
