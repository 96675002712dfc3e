// Stand-in for an outside library (the maker's functional library): a value that may be absent.
package io.atlassian.fugue;

import java.util.NoSuchElementException;

/**
 * Equality here stays Object's identity, unlike Fugue's Option, whose equals compares the held
 * values.
 */
public final class Option<A>
{
    private static final Option<?> NONE = new Option<Object>(null);

    private final A value;

    private Option(A value)
    {
        this.value = value;
    }

    public static <A> Option<A> some(A value)
    {
        if (value == null)
        {
            throw new NullPointerException("some() needs a value");
        }
        return new Option<A>(value);
    }

    @SuppressWarnings("unchecked")
    public static <A> Option<A> none()
    {
        return (Option<A>) NONE;
    }

    public static <A> Option<A> option(A value)
    {
        return value == null ? Option.<A>none() : some(value);
    }

    public boolean isDefined()
    {
        return value != null;
    }

    public A get()
    {
        if (value == null)
        {
            throw new NoSuchElementException("none has no value");
        }
        return value;
    }
}
