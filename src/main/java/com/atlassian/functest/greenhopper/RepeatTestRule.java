/*
 * Runs each test a configurable number of times. apply wraps the watcher statement from
 * TestWatcher in a loop, so every pass fires the starting callback again. currentIteration is set
 * before each pass so that starting can print it. Factory reads the it.numberTestRepeats system
 * property and returns a plain TestName rule, which does nothing extra, when the count is below 2.
 */
package com.atlassian.functest.greenhopper;

import org.junit.rules.TestName;
import org.junit.rules.TestRule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class RepeatTestRule extends TestWatcher
{
    private final int numberTestRepeats;
    private int currentIteration = 0;

    public RepeatTestRule(int numberTestRepeats)
    {
        this.numberTestRepeats = numberTestRepeats;
    }

    @Override
    public Statement apply(final Statement base, final Description description)
    {
        final Statement statement = super.apply(base, description);
        return new Statement()
        {
            @Override
            public void evaluate() throws Throwable
            {
                // A failure in any pass is rethrown by the watcher statement, which ends the loop
                // and skips the remaining passes.
                for (int i = 0; i < numberTestRepeats; i++)
                {
                    // The counter is 1-based, so with 3 repeats the messages read 1, 2 and 3 out
                    // of 3.
                    currentIteration = i + 1;
                    statement.evaluate();
                }
            }
        };
    }

    @Override
    protected void starting(Description description)
    {
        System.out.println(String.format("Starting test %s. Repeat rule in effect. Current iteration = %d out of %d.",
                description.getClassName(), currentIteration, numberTestRepeats));
    }

    public static class Factory
    {
        public static TestRule create()
        {
            // A value that is not an integer makes Integer.valueOf throw NumberFormatException
            // when the rule is created.
            int numberTestRepeats = Integer.valueOf(System.getProperty("it.numberTestRepeats", "1"));
            if (numberTestRepeats < 2)
            {
                return new TestName();
            }

            return new RepeatTestRule(numberTestRepeats);
        }
    }
}
