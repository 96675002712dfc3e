// Stand-in for an outside library (the host's web-test kit): a jwebunit tester pointed at the host.
package com.atlassian.jira.webtests;

import com.atlassian.jira.webtests.util.JIRAEnvironmentData;

import net.sourceforge.jwebunit.WebTester;

public final class WebTesterFactory
{
    private WebTesterFactory()
    {
    }

    public static WebTester createNewWebTester(JIRAEnvironmentData environmentData)
    {
        final WebTester tester = new WebTester();
        tester.getTestContext().setBaseUrl(environmentData.getBaseUrl().toExternalForm());
        return tester;
    }
}
