// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.query;

import java.util.Arrays;
import java.util.function.Supplier;

import org.hamcrest.Matcher;

public final class Conditions
{
    private Conditions()
    {
    }

    /** True when all conditions are true at the same evaluation. */
    @SafeVarargs
    public static TimedCondition and(TimedQuery<Boolean>... conditions)
    {
        return combine(true, conditions);
    }

    /** True when any condition is true. */
    @SafeVarargs
    public static TimedCondition or(TimedQuery<Boolean>... conditions)
    {
        return combine(false, conditions);
    }

    public static <T> TimedCondition forMatcher(final TimedQuery<T> query, final Matcher<? super T> matcher)
    {
        return new AbstractTimedCondition(query.defaultTimeout(), query.interval())
        {
            @Override
            protected Boolean currentValue()
            {
                return matcher.matches(query.now());
            }
        };
    }

    public static TimedCondition forSupplier(long defaultTimeout, final Supplier<Boolean> supplier)
    {
        return new AbstractTimedCondition(defaultTimeout, 100)
        {
            @Override
            protected Boolean currentValue()
            {
                return supplier.get();
            }
        };
    }

    private static TimedCondition combine(final boolean all, final TimedQuery<Boolean>[] conditions)
    {
        long timeout = 0;
        for (TimedQuery<Boolean> condition : conditions)
        {
            timeout = Math.max(timeout, condition.defaultTimeout());
        }
        return new AbstractTimedCondition(timeout, conditions[0].interval())
        {
            @Override
            protected Boolean currentValue()
            {
                for (TimedQuery<Boolean> condition : conditions)
                {
                    if (Boolean.TRUE.equals(condition.now()) != all)
                    {
                        return !all;
                    }
                }
                return all;
            }

            @Override
            public String toString()
            {
                return (all ? "and" : "or") + Arrays.toString(conditions);
            }
        };
    }
}
