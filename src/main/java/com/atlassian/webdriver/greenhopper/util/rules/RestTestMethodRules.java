/*
 * Builds the per-method JUnit rule chain for REST tests from the given Jira product, and returns a
 * new chain on each call. Logging and console rules are outermost, then version matching and
 * flaky-test retry. The data-restore and feature-flag rules come from the product's injection
 * context and are innermost.
 */
package com.atlassian.webdriver.greenhopper.util.rules;

import com.atlassian.functest.greenhopper.ConsoleOutputRule;
import com.atlassian.functest.greenhopper.JiraVersionMatcherRule;
import com.atlassian.functest.greenhopper.MethodLoggerRule;
import com.atlassian.functest.greenhopper.RetryFlakeyTestRule;
import com.atlassian.greenhopper.pageobjects.config.RestoreDataMethodRule;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.greenhopper.util.EnableFeatureFlagRule;

import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;

public class RestTestMethodRules {
    public static TestRule createRules(JiraTestedProduct jira) {
        // Each around nests its rule inside the earlier ones, so rules later in the list run
        // closer to the test body.
        return RuleChain.outerRule(new MethodLoggerRule())
                .around(new ConsoleOutputRule())
                .around(JiraVersionMatcherRule.getInstance())
                .around(RetryFlakeyTestRule.getInstance())
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(RestoreDataMethodRule.class))
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(EnableFeatureFlagRule.class));
    }
}
