// Stand-in for the host's UI test library (not the real one): switches messages as AUI flags on for each test
// (site dark feature "aui.flags"), then puts it back.
package com.atlassian.jira.pageobjects.config.junit4.rule;

public class EnableAUIFlagsRule extends SiteFeatureRule
{
    public EnableAUIFlagsRule()
    {
        super("aui.flags", true);
    }
}
