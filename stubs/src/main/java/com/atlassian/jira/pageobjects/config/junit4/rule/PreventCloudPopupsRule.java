// Stand-in for the host's UI test library (not the real one): switches the hosted-service popups off for each test
// (site dark feature "cloud.popups"), then puts it back.
package com.atlassian.jira.pageobjects.config.junit4.rule;

public class PreventCloudPopupsRule extends SiteFeatureRule
{
    public PreventCloudPopupsRule()
    {
        super("cloud.popups", false);
    }
}
