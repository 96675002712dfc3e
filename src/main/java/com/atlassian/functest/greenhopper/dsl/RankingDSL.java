package com.atlassian.functest.greenhopper.dsl;

import com.atlassian.functest.greenhopper.rest.api.RankAfter;
import com.atlassian.functest.greenhopper.rest.api.RankBefore;
import com.atlassian.functest.greenhopper.rest.api.RankClient;
import com.atlassian.functest.greenhopper.rest.api.rank.RankResponse;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Domain Specific Language for ranking issues through the Rest RankClient.
 *
 * Usage example:
 * <pre>{@code
 *   RankingDSL x = new RankingDSL(customFieldId, rankClient);
 *
 *   x.rank()
 *     .issues(someIssueKey, anotherIssueKey)
 *     .before(yetAnotherIssueKey)
 *     .execute();
 *
 * }</pre>
 */
public class RankingDSL
{
    public interface IssuesToRank
    {
        IssueToRankAround issues(String... issueKeys);
        IssueToRankAround issues(Iterable<String> issueKeys);
    }

    public interface IssueToRankAround
    {
        ExecutableRankOperation after(String issueKey);
        ExecutableRankOperation before(String issueKey);
    }

    public interface ExecutableRankOperation
    {
        RankingDSL execute();
    }

    /**
     * Tells execute which REST call and pivot field to use.
     */
    public enum RankOperationType {BEFORE, AFTER}

    /**
     * Builder class for rank operations. implements the {@link com.atlassian.functest.greenhopper.dsl.RankingDSL.IssuesToRank},
     * {@link com.atlassian.functest.greenhopper.dsl.RankingDSL.IssueToRankAround} and
     * {@link com.atlassian.functest.greenhopper.dsl.RankingDSL.ExecutableRankOperation} interfaces in order to execute
     * rank requests in a fluent manner.
     */
    public class RankOperationBuilder implements IssuesToRank, IssueToRankAround, ExecutableRankOperation
    {
        private List<String> issuesToRank;
        private String issueToRankAround;
        private RankOperationType type;

        /**
         * Executes the rank request.
         * @return parent DSL
         */
        @Override
        public RankingDSL execute()
        {
            Response <RankResponse> response = null;

            // type is set only by before or after, which the interface chain requires; a null type
            // would throw when the switch unboxes it.
            switch(type)
            {
                case BEFORE:
                    RankBefore rankBefore = new RankBefore()
                            .customFieldId(rankCustomFieldId)
                            .issueKeys(issuesToRank.toArray(new String[issuesToRank.size()]))
                            .rankBeforeKey(issueToRankAround);

                    response = rankClient.putRankBefore(rankBefore);
                    break;

                case AFTER:
                    RankAfter rankAfter = new RankAfter()
                            .customFieldId(rankCustomFieldId)
                            .issueKeys(issuesToRank.toArray(new String[issuesToRank.size()]))
                            .rankAfterKey(issueToRankAround);

                    response = rankClient.putRankAfter(rankAfter);
                    break;
            }

            // Throws if the request failed, so no caller updates its local model after a failed
            // rank.
            assertResponse(response);
            return RankingDSL.this;
        }

        // Asserts that a response is what we expect.
        private void assertResponse(Response <RankResponse> response)
        {
            // Any status other than 200, including other 2xx codes, counts as failure.
            if(response.statusCode != javax.ws.rs.core.Response.Status.OK.getStatusCode())
            {
                throw new RuntimeException("Expected http status code 200, not " + response.statusCode);
            }

            // A null change becomes a null key, which cannot match an issue key to rank.
            Collection<String> successfulKeys = Collections2.transform(
                response.body.rankableChanges,
                new Function <RankResponse.RankableChange, String>(){
                    @Override
                    public String apply(@Nullable RankResponse.RankableChange rankableChange){
                        return (rankableChange != null) ? rankableChange.issueKey : null;
                    }
                }
            );

            // Extra keys in the response are accepted; only the requested keys must all be
            // reported as changed. Duplicate requested keys need just one matching entry.
            if(!successfulKeys.containsAll(issuesToRank))
            {
                throw new RuntimeException("Not all issues were successfully ranked. " +
                        "Issues to rank: [" + issuesToRank + "]; " +
                        "successful issues: [" + successfulKeys + "]");
            }
        }

        /**
         * Sets the rank pivot issue key to rank before.
         * @param issueKey rank pivot
         * @return an {@code ExecutableRankOperation} that can be used to fluently execute a rank operation
         */
        @Override
        public ExecutableRankOperation before(String issueKey)
        {
            this.issueToRankAround = issueKey;
            this.type = RankOperationType.BEFORE;
            return this;
        }

        /**
         * Sets the rank pivot issue key to rank after.
         * @param issueKey rank pivot
         * @return an {@code ExecutableRankOperation} that can be used to fluently execute a rank operation
         */
        @Override
        public ExecutableRankOperation after(String issueKey)
        {
            this.issueToRankAround = issueKey;
            this.type = RankOperationType.AFTER;
            return this;
        }

        /**
         * Sets the issue keys to rank.
         * @param issueKeys issue keys to rank
         * @return an {@code IssueToRankAround} that can be used to fluently set a rank pivot issue key.
         */
        @Override
        public IssueToRankAround issues(String... issueKeys)
        {
            this.issuesToRank = Lists.newArrayList(issueKeys);
            return this;
        }

        /**
         * Sets the issue keys to rank.
         * @param issueKeys issue keys to rank
         * @return an {@code IssueToRankAround} that can be used to fluently set a rank pivot issue key.
         */
        @Override
        public IssueToRankAround issues(Iterable<String> issueKeys)
        {
            this.issuesToRank = Lists.newArrayList(issueKeys);
            return this;
        }
    }

    private Long rankCustomFieldId;
    private RankClient rankClient;

    public RankingDSL(Long rankCustomFieldId, RankClient rankClient)
    {
        this.rankCustomFieldId = rankCustomFieldId;
        this.rankClient = rankClient;
    }

    /**
     * Creates an {@code IssuesToRank} from which you can fluently rank issues
     * @return an {@code IssuesToRank} from which you can fluently rank issues
     */
    public IssuesToRank rank()
    {
        // A new builder each time, so concurrent or interleaved chains do not share state.
        return new RankOperationBuilder();
    }
}
