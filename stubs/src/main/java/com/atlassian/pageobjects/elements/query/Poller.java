// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.query;

import java.util.concurrent.TimeUnit;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

/** Waits for timed queries; a wait that times out fails with an AssertionError. */
public final class Poller
{
    private Poller()
    {
    }

    public static void waitUntilTrue(TimedQuery<Boolean> condition)
    {
        waitUntilTrue(null, condition);
    }

    public static void waitUntilTrue(String message, TimedQuery<Boolean> condition)
    {
        waitUntil(message, condition, Matchers.is(true));
    }

    public static void waitUntilFalse(TimedQuery<Boolean> condition)
    {
        waitUntilFalse(null, condition);
    }

    public static void waitUntilFalse(String message, TimedQuery<Boolean> condition)
    {
        waitUntil(message, condition, Matchers.is(false));
    }

    public static <T> void waitUntilEquals(T expected, TimedQuery<T> query)
    {
        waitUntilEquals(null, expected, query);
    }

    public static <T> void waitUntilEquals(String message, T expected, TimedQuery<T> query)
    {
        waitUntil(message, query, Matchers.equalTo(expected));
    }

    public static <T> void waitUntil(TimedQuery<T> query, Matcher<? super T> matcher)
    {
        waitUntil(null, query, matcher);
    }

    public static <T> void waitUntil(String message, TimedQuery<T> query, Matcher<? super T> matcher)
    {
        waitUntil(message, query, matcher, new WaitTimeout(query.defaultTimeout()));
    }

    public static <T> void waitUntil(String message, TimedQuery<T> query, Matcher<? super T> matcher, WaitTimeout timeout)
    {
        long deadline = System.currentTimeMillis() + timeout.millis;
        while (true)
        {
            T value = query.now();
            if (matcher.matches(value))
            {
                return;
            }
            if (System.currentTimeMillis() >= deadline)
            {
                throw new AssertionError((message == null || message.isEmpty() ? "" : message + ": ") + query + " did not become "
                        + matcher + " within " + timeout.millis + " ms; last value: " + value);
            }
            sleep(query.interval());
        }
    }

    public static WaitTimeout by(long timeout, TimeUnit unit)
    {
        return new WaitTimeout(unit.toMillis(timeout));
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static final class WaitTimeout
    {
        private final long millis;

        private WaitTimeout(long millis)
        {
            this.millis = millis;
        }
    }
}
