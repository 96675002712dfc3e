/*
 * Builds a predicate that is the logical AND of the given predicates, checking them in order on
 * each input.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.jira.util.Predicate;

/**
 * Combinations of predicates.
 */
public class Predicates
{
    /**
     * @return a predicate that holds when every one given holds
     */
    @SafeVarargs
    public static <T> Predicate<T> allOf(final Predicate<T>... predicates)
    {
        return new Predicate<T>()
        {
            @Override
            public boolean evaluate(T input)
            {
                for (Predicate<T> predicate : predicates)
                {
                    // Stops at the first false, so later predicates are not evaluated; with no
                    // predicates given, true results.
                    if (!predicate.evaluate(input))
                    {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
