// Stand-in for the host's UI test library (not the real one): sets a site dark feature for each
// test and puts it back afterwards.
package com.atlassian.jira.pageobjects.config.junit4.rule;

import com.atlassian.jira.pageobjects.JiraTestedProduct;

import javax.inject.Inject;

import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

abstract class SiteFeatureRule extends TestWatcher
{
    @Inject
    private JiraTestedProduct jira;

    private final String key;
    private final boolean enabled;
    private boolean restore;

    SiteFeatureRule(String key, boolean enabled)
    {
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    protected void starting(Description description)
    {
        restore = jira.backdoor().darkFeatures().isGlobalEnabled(key) != enabled;
        if (restore)
        {
            set(enabled);
        }
    }

    @Override
    protected void finished(Description description)
    {
        if (restore)
        {
            set(!enabled);
        }
    }

    private void set(boolean on)
    {
        if (on)
        {
            jira.backdoor().darkFeatures().enableForSite(key);
        }
        else
        {
            jira.backdoor().darkFeatures().disableForSite(key);
        }
    }
}
