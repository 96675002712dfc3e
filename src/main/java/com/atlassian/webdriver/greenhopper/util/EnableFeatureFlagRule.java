package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.jira.functest.framework.util.junit.AnnotatedDescription;
import com.atlassian.jira.pageobjects.JiraTestedProduct;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

public class EnableFeatureFlagRule extends TestWatcher
{
    @Inject private JiraTestedProduct jira;

    private boolean shouldDisableAfter = false;
    private String key;

    @Override
    protected void starting(@Nonnull Description description)
    {
        AnnotatedDescription annotatedDescription = new AnnotatedDescription(description);

        // Only method annotations are read here, so a class-level annotation has no effect through
        // this rule.
        if (!annotatedDescription.isMethodAnnotated(EnableFeatureFlag.class))
            return;

        this.key = annotatedDescription.getAnnotation(EnableFeatureFlag.class).value();
        // Recorded before enabling so a flag already on globally stays on after the test.
        this.shouldDisableAfter = !jira.backdoor().darkFeatures().isGlobalEnabled(key);
        jira.backdoor().darkFeatures().enableForSite(key);
    }

    @Override
    protected void finished(Description description)
    {
        // The key check covers tests without the annotation, where starting returned early.
        if (shouldDisableAfter && key != null)
        {
            jira.backdoor().darkFeatures().disableForSite(key);
        }
    }
}
