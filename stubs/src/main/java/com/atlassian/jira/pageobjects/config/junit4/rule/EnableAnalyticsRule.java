// Stand-in for the host's UI test library (not the real one): switches analytics on for each test
// (site dark feature "analytics"), then puts it back.
package com.atlassian.jira.pageobjects.config.junit4.rule;

public class EnableAnalyticsRule extends SiteFeatureRule
{
    public EnableAnalyticsRule()
    {
        super("analytics", true);
    }
}
