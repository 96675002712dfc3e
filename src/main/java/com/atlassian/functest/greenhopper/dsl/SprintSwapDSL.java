package com.atlassian.functest.greenhopper.dsl;

import com.atlassian.functest.greenhopper.rest.internal.client.SprintClient;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SwapSprintRequest;
import com.atlassian.jira.testkit.client.restclient.Response;

/**
 * Domain Specific Language for swapping the order of two sprints through the Rest SprintClient.
 *
 * Usage example:
 * <pre>{@code
 *   new SprintSwapDSL(sprintClient)
 *     .swap()
 *     .sprint(someSprintId)
 *     .sprint(anotherSprintId)
 *     .execute();
 * }</pre>
 */
public class SprintSwapDSL
{
    /**
     * Each step exposes only the next call, so a swap cannot be executed until both sprints are
     * named.
     */
    public interface FirstSprint
    {
        SecondSprint sprint(Long sprintId);
    }

    public interface SecondSprint
    {
        ExecutableSwapOperation sprint(Long sprintId);
    }

    public interface ExecutableSwapOperation
    {
        SprintSwapDSL execute();
    }

    /**
     * The first sprint() names the sprint to move, the second the sprint it trades places with.
     */
    private class SwapOperationBuilder implements FirstSprint, ExecutableSwapOperation
    {
        /**
         * Both ids are null until the two sprint() calls have run; execute() is reachable only
         * after that.
         */
        private Long sprintId;
        private Long otherSprintId;

        @Override
        public SecondSprint sprint(Long sprintId)
        {
            this.sprintId = sprintId;
            // The second sprint() is a lambda that writes into this same builder, so execute()
            // sees both ids.
            return otherSprintId ->
            {
                this.otherSprintId = otherSprintId;
                return this;
            };
        }

        /**
         * Throws unless the swap answers 200, so a caller's own list is swapped only on success.
         */
        @Override
        public SprintSwapDSL execute()
        {
            Response<SprintModel> response = sprintClient.swapSprint(sprintId, SwapSprintRequest.swapWith(otherSprintId));
            if (response.statusCode != javax.ws.rs.core.Response.Status.OK.getStatusCode())
            {
                throw new RuntimeException("Expected http status code 200, not " + response.statusCode);
            }
            // Returns the outer DSL so that another swap can follow in the same chain.
            return SprintSwapDSL.this;
        }
    }

    private final SprintClient sprintClient;

    public SprintSwapDSL(SprintClient sprintClient)
    {
        this.sprintClient = sprintClient;
    }

    public FirstSprint swap()
    {
        // A fresh builder for each swap, so ids from an earlier swap never carry over.
        return new SwapOperationBuilder();
    }
}
