/*
 * Runs small nested test classes through JUnitCore, each carrying one of the rules, and checks
 * from outside what the rules did. Each nested test calls run with a name, and the static RUNS map
 * counts how often each name ran. From those counts the outer test can tell how many attempts or
 * repeats happened and which bodies were skipped.
 */
package com.atlassian.functest.greenhopper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.host.TestHost;

import static java.util.stream.Collectors.toMap;
import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The JUnit rules around real tests: retrying flakey tests, repeating, version matching against the
 * host's front page, and logging each test and the browser's console errors.
 */
public class RulesJobTest
{
    private static final Map<String, Integer> RUNS = new HashMap<>();

    private static int run(String name)
    {
        // merge adds one and returns the new count, so the first call for a name gives 1 and the
        // third gives 3.
        return RUNS.merge(name, 1, Integer::sum);
    }

    @Before
    public void forgetRuns()
    {
        // RUNS is static and shared by every nested class, so without this the counts of one outer
        // test would leak into the next one's assertions.
        RUNS.clear();
    }

    public static class Flakey
    {
        @Rule
        public TestRule retry = RetryFlakeyTestRule.getInstance();

        @Test
        @RetryFlakeyTest
        public void passesAtTheThirdAttempt()
        {
            // Fails at counts 1 and 2 and passes at 3, so it passes only if the default annotation
            // allows at least three attempts.
            assertEquals(3, run("third"));
        }

        @Test
        @RetryFlakeyTest(maxAttempts = 2)
        public void failsEveryAttempt()
        {
            fail("attempt " + run("every"));
        }

        @Test
        @RetryFlakeyTest(maxAttempts = 1)
        public void asksForOneAttempt()
        {
            run("one");
        }

        @Test
        public void notAnnotated()
        {
            fail("attempt " + run("plain"));
        }
    }

    @Test
    public void retryFlakeyTestRunsAgainUntilAPass()
    {
        final Map<String, String> failures = JUnitCore.runClasses(Flakey.class).getFailures().stream()
                .collect(toMap(failure -> failure.getDescription().getMethodName(), Failure::getMessage));
        // passesAtTheThirdAttempt is absent from the failures, so its retries were enough.
        assertEquals(new HashSet<>(Arrays.asList("failsEveryAttempt", "asksForOneAttempt", "notAnnotated")), failures.keySet());
        assertEquals("attempt 2", failures.get("failsEveryAttempt"));
        // A maxAttempts of 1 is rejected with a message about being greater than 1, and since the
        // name one never enters RUNS, the body never ran.
        assertThat(failures.get("asksForOneAttempt"), containsString("greater than 1"));
        // Without the annotation the test runs once and fails at attempt 1.
        assertEquals("attempt 1", failures.get("notAnnotated"));
        assertEquals(new HashSet<>(Arrays.asList("third", "every", "plain")), RUNS.keySet());
    }

    public static class Repeated
    {
        @Rule
        public TestRule repeat = RepeatTestRule.Factory.create();

        @Test
        public void counts()
        {
            run("repeated");
        }
    }

    @Test
    public void repeatTestRuleRunsATestAsOftenAsAsked()
    {
        // Sets the repeat count the rule reads; the finally clears it so no later test inherits
        // three repeats.
        System.setProperty("it.numberTestRepeats", "3");
        try
        {
            assertTrue(JUnitCore.runClasses(Repeated.class).wasSuccessful());
        }
        finally
        {
            System.clearProperty("it.numberTestRepeats");
        }
        assertEquals(3, (int) RUNS.get("repeated"));
        JUnitCore.runClasses(Repeated.class);
        // With the property cleared the class runs once more, so the count rises from 3 to 4
        // instead of restarting.
        assertEquals(4, (int) RUNS.get("repeated"));
    }

    public static class Versioned
    {
        @Rule
        public TestRule version = JiraVersionMatcherRule.getInstance();

        @Test
        @RunWithJiraVersion(minVersion = "7.2.0")
        public void fromThisVersion()
        {
            run("from 7.2.0");
        }

        @Test
        @RunWithJiraVersion(minVersion = "7.3")
        public void fromALaterVersion()
        {
            run("from 7.3");
        }

        @Test
        @RunWithJiraVersion(maxVersion = "7.2.0", maxVersionInclusive = false)
        public void beforeThisVersion()
        {
            run("before 7.2.0");
        }

        @Test
        @RunWithJiraVersion(maxVersion = "7.2")
        public void upToThisVersion()
        {
            run("up to 7.2");
        }
    }

    @Test
    public void runWithJiraVersionSkipsAsAPassOutsideTheHostsVersion()
    {
        TestHost.host();
        final Result result = JUnitCore.runClasses(Versioned.class);
        assertTrue(result.wasSuccessful());
        // All four tests count as run and the run succeeds, so a test outside the version range is
        // reported as a pass, not as ignored.
        assertEquals(4, result.getRunCount());
        // Only two bodies ran: the host meets a 7.2.0 minimum but not 7.3, fails an exclusive
        // 7.2.0 maximum and passes a 7.2 maximum left at its default, so the host compares equal
        // to 7.2.0 and that default is inclusive.
        assertEquals(new HashSet<>(Arrays.asList("from 7.2.0", "up to 7.2")), RUNS.keySet());
    }

    public static class Logged
    {
        @Rule
        public TestRule logging = RuleChain.outerRule(new MethodLoggerRule()).around(new ConsoleOutputRule());

        @Test
        public void logsAConsoleError()
        {
            TestHost.jira().getTester().getDriver().executeScript("console.error('standin console error')");
        }
    }

    @Test
    public void methodLoggerAndConsoleOutputLogTheTestAndItsConsoleErrors()
    {
        final PrintStream err = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Sends System.err into a buffer with autoflush on; the finally puts the real stream back
        // even if the run throws.
        System.setErr(new PrintStream(log, true));
        try
        {
            assertTrue(JUnitCore.runClasses(Logged.class).wasSuccessful());
        }
        finally
        {
            System.setErr(err);
        }
        assertThat(log.toString(), containsString("Starting test " + Logged.class.getName() + "#logsAConsoleError"));
        // The console.error text issued through the driver must appear in the captured output, so
        // the console rule writes browser console errors to System.err.
        assertThat(log.toString(), containsString("standin console error"));
    }
}
