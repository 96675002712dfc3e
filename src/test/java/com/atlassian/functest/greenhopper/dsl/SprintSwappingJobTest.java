package com.atlassian.functest.greenhopper.dsl;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.SprintClient;
import com.atlassian.functest.greenhopper.rest.internal.client.SprintQueryClient;
import com.atlassian.functest.util.TimingMetricsCollector;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

/**
 * Job 7: random sprint swaps, checked against the order the host gives.
 */
public class SprintSwappingJobTest
{
    private TestKitLocalEnvironmentData environment;

    @Before
    public void restore() throws Exception
    {
        // Each test starts from the restored host data, because the sprint ids read back and the
        // order checked depend on it.
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
    }

    @Test
    public void randomSwapsGiveTheExpectedOrder()
    {
        ClientUtils utils = new ClientUtils(environment);
        // Adds three sprints to board 1; their ids are read from the host afterwards by
        // sprintIds(), not taken from these calls.
        for (String name : new String[] {"Sprint A", "Sprint B", "Sprint C"})
        {
            utils.createSprint(name, 1L);
        }
        SprintSwapDSL swap = new SprintSwapDSL(new SprintClient(environment));
        SprintSwapping swapping = new SprintSwapping(swap, sprintIds(), new TimingMetricsCollector());
        // The fixed seed makes the 12 random swaps the same on every run.
        Random random = new Random(42);
        for (int i = 0; i < 12; i++)
        {
            swapping.doRandomSwap(random);
        }
        swapping.swapSprints(0, swapping.getSprintCount() - 1);
        // sprintIds() asks the host again, so this compares the order kept by SprintSwapping with
        // the order the host now reports.
        swapping.assertEquals(sprintIds().stream().map(String::valueOf).collect(Collectors.toList()));

        try
        {
            // Sprint 99 does not exist. The failing call must throw a RuntimeException naming 404.
            // The AssertionError from fail() is not a RuntimeException, so this catch does not
            // swallow it.
            swap.swap().sprint(swapping.getSprintAtIndex(0)).sprint(99L).execute();
            fail("sprint 99 is missing");
        }
        catch (RuntimeException e)
        {
            assertThat(e.getMessage(), containsString("404"));
        }
    }

    private List<Long> sprintIds()
    {
        return new SprintQueryClient(environment).getSprintsForRapidView(1L).body.sprints.stream().map(sprint -> sprint.id).collect(Collectors.toList());
    }
}
