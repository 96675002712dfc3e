/*
 * JUnit rule that turns on the site-wide dark feature named by an EnableFeatureFlag annotation
 * before a test, and turns it off afterwards only when it was off beforehand. starting records the
 * key and that decision in fields and finished reads them, so one rule instance carries state from
 * the start of a test to its end.
 */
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

        // The method's annotation is read first, then the test class's.
        EnableFeatureFlag flag = annotatedDescription.isMethodAnnotated(EnableFeatureFlag.class)
                ? annotatedDescription.getAnnotation(EnableFeatureFlag.class)
                : description.getTestClass().getAnnotation(EnableFeatureFlag.class);
        if (flag == null)
            return;

        this.key = flag.value();
        // A flag that is already enabled globally stays enabled after the test.
        this.shouldDisableAfter = !jira.backdoor().darkFeatures().isGlobalEnabled(key);
        jira.backdoor().darkFeatures().enableForSite(key);
    }

    @Override
    protected void finished(Description description)
    {
        if (shouldDisableAfter && key != null)
        {
            jira.backdoor().darkFeatures().disableForSite(key);
        }
    }
}
