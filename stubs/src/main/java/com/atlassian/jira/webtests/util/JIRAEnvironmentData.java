// Stand-in for an outside library (the host's web-test kit): where the host under test is.
package com.atlassian.jira.webtests.util;

public interface JIRAEnvironmentData extends com.atlassian.jira.testkit.client.JIRAEnvironmentData
{
}
