/*
 * Runs small nested test classes through JUnitCore under the class and method rule chains, then
 * checks from the outer test which nested tests ran and what host data they left behind. The
 * nested tests record their runs in the shared RUNS list, which the outer @Before clears after
 * restoring the host. Each run starts with a leftover user, so a nested test that adds that user
 * proves a restore happened before it. Method order in each nested class is fixed by name, so the
 * a, b and c prefixes set the run order.
 */
package com.atlassian.webdriver.greenhopper.util.rules;

import com.atlassian.functest.greenhopper.RetryFlakeyTest;
import com.atlassian.functest.greenhopper.RunWithJiraVersion;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.UsersAndGroupsControl;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.classic.component.menu.GroupMenu.GroupType;
import com.atlassian.webdriver.greenhopper.classic.page.PlanningBoardPage;
import com.atlassian.webdriver.greenhopper.util.EnableFeatureFlag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runners.MethodSorters;

import standin.host.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rule chains around real tests: the class chains restore the host's data once and skip a class
 * made for another version; the method chains restore it before each test (and each retry), turn
 * feature flags on for a test and skip a test made for another version.
 */
public class RuleChainsJobTest
{
    private static final String USER = "standin-rules";
    private static final String FLAG = "standin.rules.flag";
    /**
     * Static so that the nested classes, run in the same JVM by JUnitCore, can append to it and
     * the outer test can read it afterwards.
     */
    private static final List<String> RUNS = new ArrayList<>();

    private static JiraTestedProduct jira()
    {
        return TestHost.jira();
    }

    private static UsersAndGroupsControl users()
    {
        return jira().backdoor().usersAndGroups();
    }

    /** Runs a test class whose first test checks that a user added before the class is gone. */
    private static Result runWithALeftoverUser(Class<?> testClass)
    {
        // The leftover user makes the first addUser in the run fail unless the class chain
        // restored the data before the first test.
        users().addUser(USER, USER, "Left over", USER + "@example.com");
        return JUnitCore.runClasses(testClass);
    }

    private static void addUser()
    {
        assertFalse(users().userExists(USER));
        users().addUser(USER, USER, "Rules", USER + "@example.com");
    }

    @Before
    public void forgetRuns() throws Exception
    {
        TestHost.host().restore();
        // Cleared after the restore so each outer test counts only its own nested runs;
        // a_addsAUserAndFailsOnce needs this to fail on its first attempt only.
        RUNS.clear();
    }

    @FixMethodOrder(MethodSorters.NAME_ASCENDING)
    public static class RestChains
    {
        @ClassRule
        public static TestRule classRules = InjectingTestedProducts.asInjectionContext(jira()).getInstance(RestTestClassRules.class);

        @Rule
        public TestRule methodRules = RestTestMethodRules.createRules(jira());

        @Test
        @EnableFeatureFlag(FLAG)
        @RetryFlakeyTest(maxAttempts = 2)
        public void a_addsAUserAndFailsOnce()
        {
            RUNS.add("a");
            assertTrue(jira().backdoor().darkFeatures().isGlobalEnabled(FLAG));
            addUser();
            // RUNS holds one entry only on the first attempt, so the test fails once and passes on
            // the retry, and the retry's addUser passes only if the method chain restored the data
            // again first.
            if (RUNS.size() == 1)
            {
                fail("flakey");
            }
        }

        @Test
        public void b_findsTheDataRestored()
        {
            RUNS.add("b");
            assertFalse(users().userExists(USER));
            // The user from the previous test is gone and the flag is no longer on, so the method
            // chain put the data back between the two tests.
            assertFalse(jira().backdoor().darkFeatures().isGlobalEnabled(FLAG));
        }

        @Test
        @RunWithJiraVersion(minVersion = "8.0")
        public void c_needsANewerHost()
        {
            // Skipped by the version annotation, so "c" never reaches RUNS.
            RUNS.add("c");
        }
    }

    @Test
    public void restChainsRestoreRetryAndFlagAroundEachTest()
    {
        final Result result = runWithALeftoverUser(RestChains.class);
        assertTrue(String.valueOf(result.getFailures()), result.wasSuccessful());
        // Two "a" entries (the failed attempt and its retry), one "b", and no "c".
        assertEquals(Arrays.asList("a", "a", "b"), RUNS);
    }

    @FixMethodOrder(MethodSorters.NAME_ASCENDING)
    public static class WebChains
    {
        @ClassRule
        public static TestRule classRules = InjectingTestedProducts.asInjectionContext(jira()).getInstance(WebTestClassRules.class);

        @Rule
        public TestRule methodRules = WebTestMethodRules.createRules(jira(), jira().getTester().getDriver());

        @Test
        public void a_groupsTheBoardByAssignee()
        {
            RUNS.add("a");
            addUser();
            // The web method chain is expected to have aui.flags on while the test runs, and off
            // again once the run ends.
            assertTrue(jira().backdoor().darkFeatures().isGlobalEnabled("aui.flags"));
            final PlanningBoardPage board = jira().getPageBinder().navigateToAndBind(PlanningBoardPage.class).gotoAssigneeBoard();
            assertEquals(GroupType.ASSIGNEE, board.getGroupMenu().getSelectedGroupType());
        }

        @Test
        public void b_findsTheDataRestored()
        {
            RUNS.add("b");
            // Adding the same user again passes only because the data was restored between a and
            // b.
            addUser();
        }
    }

    @Test
    public void webChainsRestoreAroundEachBrowserTest()
    {
        final Result result = runWithALeftoverUser(WebChains.class);
        assertTrue(String.valueOf(result.getFailures()), result.wasSuccessful());
        assertEquals(Arrays.asList("a", "b"), RUNS);
        assertFalse(jira().backdoor().darkFeatures().isGlobalEnabled("aui.flags"));
    }

    @FixMethodOrder(MethodSorters.NAME_ASCENDING)
    public static class ClassChainOnly
    {
        @ClassRule
        public static TestRule classRules = InjectingTestedProducts.asInjectionContext(jira()).getInstance(WebTestClassRules.class);

        @Test
        public void a_addsAUser()
        {
            addUser();
        }

        @Test
        public void b_stillFindsTheUser()
        {
            // With only the class chain, nothing is restored between tests, so the user added by
            // a_addsAUser is still there.
            assertTrue(users().userExists(USER));
        }
    }

    @RunWithJiraVersion(minVersion = "8.0")
    public static class NewerHostOnly
    {
        @ClassRule
        public static TestRule classRules = InjectingTestedProducts.asInjectionContext(jira()).getInstance(RestTestClassRules.class);

        @Test
        public void needsANewerHost()
        {
            RUNS.add("newer");
        }
    }

    @Test
    public void classChainsRestoreOnceAndSkipAClassForAnotherVersion()
    {
        final Result result = runWithALeftoverUser(ClassChainOnly.class);
        assertTrue(String.valueOf(result.getFailures()), result.wasSuccessful());
        // The whole class is skipped by its version annotation and still counts as successful;
        // neither class records a run, so RUNS stays empty.
        assertTrue(JUnitCore.runClasses(NewerHostOnly.class).wasSuccessful());
        assertTrue(RUNS.isEmpty());
    }
}
