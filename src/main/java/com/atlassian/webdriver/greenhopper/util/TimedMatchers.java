/*
 * Turns plain suppliers into timed conditions and waits on them. Each condition calls the supplier
 * again on every evaluation, using timeout and polling intervals from one shared DefaultTimeouts.
 * The waitUntil methods hand those conditions to the Poller.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.DefaultTimeouts;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;

import java.util.function.Supplier;

import org.hamcrest.Matcher;
import org.junit.Assert;

public class TimedMatchers
{
    private static DefaultTimeouts timeouts = new DefaultTimeouts();

    public static <T> void waitUntil(Supplier<T> actual, Matcher<T> matcher)
    {
        waitUntil("", actual, matcher);
    }

    /**
     * On timeout, the Poller's AssertionError is swallowed and the value is read once more and
     * checked with Hamcrest, so a failure shows the matcher's mismatch description; if that final
     * read now matches, the method returns normally.
     */
    public static <T> void waitUntil(String reason, Supplier<T> actual, Matcher<T> matcher)
    {
        try
        {
            Poller.waitUntilTrue(reason, timed(actual, matcher));
        } catch (AssertionError e)
        {
            // The two-argument overload passes an empty reason, which is not null, so it takes
            // this branch.
            if (reason != null)
            {
                Assert.assertThat(reason, actual.get(), matcher);
            } else
            {
                Assert.assertThat(actual.get(), matcher);
            }
        }
    }

    public static <T> void waitUntilTrue(Supplier<Boolean> actual)
    {
        Poller.waitUntilTrue(timed(actual));
    }

    public static <T> void waitUntilTrue(String reason, Supplier<Boolean> actual)
    {
        Poller.waitUntilTrue(reason, timed(actual));
    }

    public static <T> TimedCondition timed(final Supplier<T> actual, final Matcher<T> matcher)
    {
        return timed(actual, matcher, TimeoutType.DEFAULT, TimeoutType.EVALUATION_INTERVAL);
    }

    /**
     * The TimeoutType values are resolved once, when the condition is created, not on each poll.
     */
    public static <T> TimedCondition timed(final Supplier<T> actual, final Matcher<T> matcher, TimeoutType timeout, TimeoutType interval)
    {
        return new AbstractTimedCondition(timeouts.timeoutFor(timeout), timeouts.timeoutFor(interval))
        {
            @Override
            protected Boolean currentValue()
            {
                return matcher.matches(actual.get());
            }
        };
    }

    public static TimedCondition timed(final Supplier<Boolean> actual)
    {
        return timed(actual, TimeoutType.DEFAULT, TimeoutType.EVALUATION_INTERVAL);
    }

    /**
     * Same as the matcher form, except that the supplier's Boolean is used directly as the
     * condition's value.
     */
    public static TimedCondition timed(final Supplier<Boolean> actual, TimeoutType timeout, TimeoutType interval)
    {
        return new AbstractTimedCondition(timeouts.timeoutFor(timeout), timeouts.timeoutFor(interval))
        {
            @Override
            protected Boolean currentValue()
            {
                return actual.get();
            }
        };
    }

}
