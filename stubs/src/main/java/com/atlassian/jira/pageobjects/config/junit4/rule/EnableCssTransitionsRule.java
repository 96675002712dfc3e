// Stand-in for the host's UI test library (not the real one): switches CSS transitions on for each test
// (site dark feature "css.transitions"), then puts it back.
package com.atlassian.jira.pageobjects.config.junit4.rule;

public class EnableCssTransitionsRule extends SiteFeatureRule
{
    public EnableCssTransitionsRule()
    {
        super("css.transitions", true);
    }
}
