package com.atlassian.functest.greenhopper.dsl;

import com.atlassian.functest.util.TimingMetricsCollector;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.hamcrest.Matchers;
import org.junit.Assert;

/**
 * Represents the order of Sprints as returned from the Rest API, and provides means for deterministically
 * random swap them.
 */
public class SprintSwapping
{

    private SprintSwapDSL sprintSwapDSL;

    private List<Long> sprintIds;

    private TimingMetricsCollector metrics;

    /**
     * The collector is shared with the caller, so timings from several swappers can collect in one
     * place.
     */
    public SprintSwapping(SprintSwapDSL sprintSwapDSL, Iterable<Long> sprintIds, TimingMetricsCollector metricsCollector)
    {
        this.sprintSwapDSL = sprintSwapDSL;
        this.sprintIds = Lists.newArrayList(sprintIds);
        this.metrics = metricsCollector;
    }

    /**
     * Does a random reordering of sprints:
     *
     * @param random a deterministic random
     */
    public void doRandomSwap(Random random)
    {

        int sprintCount = getSprintCount();

        // With fewer than two sprints, a distinct partner cannot exist and the loop below would
        // never end.
        if (sprintCount < 2)
        {
            return;
        }

        // choose one sprint to swap from
        int rankPivotSprintIndex = random.nextInt(sprintCount);

        // choose one sprint to swap to
        int otherSprintIndex = -1;
        // -1 is only a sentinel to force the first draw; the loop retries until the index differs
        // from the pivot.
        while (otherSprintIndex < 0 || otherSprintIndex == rankPivotSprintIndex)
        {
            otherSprintIndex = random.nextInt(sprintCount);
        }

        swapSprints(rankPivotSprintIndex, otherSprintIndex);
    }

    /**
     * Swap one sprint with another
     *
     * @param rankSprintPivotIndex index of the first sprint to swap
     * @param otherSprintIndex     index of the second sprint to swap
     * @return this
     */
    public SprintSwapping swapSprints(Integer rankSprintPivotIndex, Integer otherSprintIndex)
    {
        final TimingMetricsCollector.OperationMetric metric = new TimingMetricsCollector.OperationMetric();
        metric.start();
        // The server swap runs first; execute is expected to throw on failure, leaving the local
        // list unchanged.
        sprintSwapDSL
                .swap()
                .sprint(getSprintAtIndex(rankSprintPivotIndex))
                .sprint(getSprintAtIndex(otherSprintIndex))
                .execute();
        metric.stop();
        this.metrics.addMetric(metric);

        // Swapping an index with itself leaves the list as it was.
        swapSprintList(rankSprintPivotIndex, otherSprintIndex);
        return this;
    }

    // Swaps two sprints in the list
    private void swapSprintList(Integer rankPivotSprintIndex, Integer otherSprintIndex)
    {
        Long pivotSprint = sprintIds.get(rankPivotSprintIndex);
        Long otherSprint = sprintIds.get(otherSprintIndex);

        sprintIds.set(rankPivotSprintIndex, otherSprint);
        sprintIds.set(otherSprintIndex, pivotSprint);
    }

    /**
     * Returns the sprint id at a particular index in the ranking
     *
     * @param index index in the ranking
     * @return sprint id at index
     */
    public Long getSprintAtIndex(int index)
    {
        return sprintIds.get(index);
    }

    /**
     * Returns number of sprints in this ranking
     *
     * @return number of ranked sprints
     */
    public int getSprintCount()
    {
        return sprintIds.size();
    }

    /**
     * Asserts the current ranking against an expected ranking
     *
     * @param expectedsprintRanking expected ranking
     */
    public void assertEquals(final Iterable<String> expectedsprintRanking)
    {
        // Compares string forms, so the expected Strings only have to print the same as the Long
        // ids, for example "[3, 1]".
        Assert.assertThat(Arrays.toString(this.sprintIds.toArray()), Matchers.is(Arrays.toString(Lists.newArrayList(expectedsprintRanking).toArray())));
    }
}
