package com.atlassian.functest.greenhopper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Flags a test as flakey so that {@link RetryFlakeyTestRule} retries it, up to maxAttempts times.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RetryFlakeyTest
{
    /**
     * Total number of runs including the first one; values of 1 or less are rejected by the rule.
     */
    int maxAttempts() default 3;
}
