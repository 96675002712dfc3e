// Stand-in for an outside library (the host's test kit): the host on this machine, as the setting names it.
package com.atlassian.jira.testkit.client.util;

import com.atlassian.jira.webtests.util.LocalTestEnvironmentData;

public class TestKitLocalEnvironmentData extends LocalTestEnvironmentData
{
}
