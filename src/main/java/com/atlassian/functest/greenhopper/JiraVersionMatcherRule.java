/*
 * A single shared JUnit rule that lets a test run only when the Jira instance's version fits the
 * range in its @RunWithJiraVersion. Tests without the annotation run unchanged. Otherwise the rule
 * reads the instance version once, by loading the home page with a web tester that is created on
 * first use. Both the version and the web tester are cached in fields of the one instance, so
 * every test reuses them. A test out of range gets an empty statement in place of its body. The
 * global HttpUnit script-error option is switched off while this runs and then restored.
 */
package com.atlassian.functest.greenhopper;

import com.atlassian.jira.webtests.WebTesterFactory;
import com.atlassian.jira.webtests.util.LocalTestEnvironmentData;
import com.meterware.httpunit.HttpUnitOptions;

import net.sourceforge.jwebunit.WebTester;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * This will run a few checks at the start of each test
 * <ol>
 *     <li>check jira version match</li>
 * </ol>
 */
public class JiraVersionMatcherRule implements TestRule
{
    private static final JiraVersionMatcherRule INSTANCE = new JiraVersionMatcherRule();

    public static JiraVersionMatcherRule getInstance()
    {
        return INSTANCE;
    }

    private String jiraVersion;
    private WebTester webTester;

    // enforce singleton
    private JiraVersionMatcherRule()
    {
    }

    /**
     * Apply the TestRule.
     */
    @Override
    public Statement apply(Statement base, Description description)
    {
        // The global setting is saved so the finally block can restore it. While it is off, script
        // errors on the home page loaded for the version lookup do not throw.
        boolean exceptionsThrownOnScriptError = HttpUnitOptions.getExceptionsThrownOnScriptError();
        try
        {
            HttpUnitOptions.setExceptionsThrownOnScriptError(false);
            RunWithJiraVersion requestedJiraVersion = description.getAnnotation(RunWithJiraVersion.class);
            if (requestedJiraVersion == null)
            {
                return base;
            }
            // else - the @RunWithJiraVersion is found.
            else
            {
                if (ensureJiraVersionRequirement(requestedJiraVersion))
                {
                    return base;
                }
                else
                {
                    // The test body never runs, and because this statement completes normally,
                    // JUnit reports the test as passed rather than ignored.
                    return new Statement()
                    {
                        @Override
                        public void evaluate() throws Throwable
                        {
                        }

                    };
                }
            }
        }
        finally
        {
            HttpUnitOptions.setExceptionsThrownOnScriptError(exceptionsThrownOnScriptError);
        }
    }

    private boolean ensureJiraVersionRequirement(RunWithJiraVersion requestedJiraVersion)
    {
        final String jiraVersion = getJiraVersion();
        return JiraVersionMatcher.isJiraVersionSatisfied(jiraVersion, requestedJiraVersion.minVersion(), requestedJiraVersion.maxVersion(), requestedJiraVersion.maxVersionInclusive());
    }

    private String getJiraVersion()
    {
        // The null check means the home page is fetched only on the first annotated test. Later
        // tests reuse the cached string.
        if (jiraVersion == null)
        {
            webTester().beginAt("/");
            try
            {
                // This reads the data-version attribute of the first body element. Any failure
                // along the chain, such as a missing attribute giving null, falls through to
                // parsing the footer.
                jiraVersion = webTester().getDialog().getResponse().getDOM().getElementsByTagName("body").item(0).getAttributes().getNamedItem("data-version").getNodeValue();
            }
            catch (Throwable e)
            {
                // This takes the text between "(v" and the next '#'. Footer text containing
                // "(v7.2.0#72004" yields "7.2.0".
                final String versionFromFooter = webTester().getDialog().getElement("footer-build-information").getTextContent();
                final int beginIndex = versionFromFooter.indexOf("(v");
                final int endIndex = versionFromFooter.indexOf('#', beginIndex + 2);
                jiraVersion = versionFromFooter.substring(beginIndex + 2, endIndex);
            }
        }
        return jiraVersion;
    }

    private WebTester webTester()
    {
        if (webTester == null)
        {
            // The web tester is built lazily, so no connection is made until an annotated test
            // needs the version.
            webTester = WebTesterFactory.createNewWebTester(new LocalTestEnvironmentData());
        }
        return webTester;
    }

}
