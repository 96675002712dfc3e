// Stand-in for an outside library (the host's functional-test kit): the test-kit backdoor plus translations.
package com.atlassian.jira.functest.framework.backdoor;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;

public class Backdoor extends com.atlassian.jira.testkit.client.Backdoor
{
    public Backdoor(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    public I18nControl i18n()
    {
        return new I18nControl(environmentData);
    }
}
