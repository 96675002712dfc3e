/*
 * A single shared rule that reruns a test marked with @RetryFlakeyTest until it passes or has
 * failed maxAttempts times. Tests without the annotation get their base statement back untouched.
 * A maxAttempts of 1 or less is rejected when the rule is applied, before the test runs. Otherwise
 * the base is wrapped in a loop that logs each failure with the attempts left and rethrows only
 * the last failure.
 */
package com.atlassian.functest.greenhopper;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryFlakeyTestRule implements TestRule
{
    private static final RetryFlakeyTestRule INSTANCE = new RetryFlakeyTestRule();
    private static final Logger LOG = LoggerFactory.getLogger(RetryFlakeyTestRule.class);

    public static RetryFlakeyTestRule getInstance()
    {
        return INSTANCE;
    }

    private RetryFlakeyTestRule()
    {
    }

    @Override
    public Statement apply(Statement base, Description description)
    {
        final RetryFlakeyTest retryFlakeyTestAnnotation = description.getAnnotation(RetryFlakeyTest.class);
        if (retryFlakeyTestAnnotation == null)
        {
            // not annotated, the test runs only once
            return base;
        }

        final int maxAttempts = retryFlakeyTestAnnotation.maxAttempts();
        // Because values of 1 or less are rejected here, the retry loop always runs at least
        // twice.
        if (maxAttempts <= 1)
        {
            throw new IllegalArgumentException("maxAttempts for RetryFlakeyTestRule should be greater than 1. You chose:" + maxAttempts);
        }

        return getRetryingStatement(base, description, maxAttempts);
    }

    private Statement getRetryingStatement(final Statement base, final Description description, final int maxAttempts)
    {
        return new Statement()
        {
            @Override
            public void evaluate() throws Throwable
            {
                // This holds the most recent failure. It is non-null by the time it is thrown,
                // because the loop runs at least once and only exits by returning on a pass or by
                // catching a failure.
                Throwable testError = null;
                for (int iter = 0; iter < maxAttempts; iter++)
                {
                    try
                    {
                        base.evaluate();
                        // Test pass, return immediately
                        return;
                    }
                    catch (Throwable t)
                    {
                        testError = t;
                        // With maxAttempts 3, the first failure logs "2 attempts remain" and the
                        // third logs "0 attempts remain".
                        LOG.error(description.getDisplayName() + " FAILED, " + (maxAttempts - (iter + 1)) + " attempts remain.", t);
                    }
                }

                // the test fails. reports finally.
                throw testError;
            }
        };
    }
}
