/*
 * Builds the per-method JUnit rule chain for browser tests from a Jira product and a WebDriver,
 * and returns a new chain on each call. The window-size, page-source logging and screenshot rules
 * are constructed directly around the given driver. Data restore and the Jira page rules are
 * created by the product's injection context; those page rules cover AUI flags, CSS transitions,
 * feature flags, clearing flags, cloud popups and analytics.
 */
package com.atlassian.webdriver.greenhopper.util.rules;

import com.atlassian.functest.greenhopper.ConsoleOutputRule;
import com.atlassian.functest.greenhopper.JiraVersionMatcherRule;
import com.atlassian.functest.greenhopper.MethodLoggerRule;
import com.atlassian.functest.greenhopper.RetryFlakeyTestRule;
import com.atlassian.greenhopper.pageobjects.config.RestoreDataMethodRule;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.pageobjects.config.junit4.rule.ClearFlagsRule;
import com.atlassian.jira.pageobjects.config.junit4.rule.EnableAUIFlagsRule;
import com.atlassian.jira.pageobjects.config.junit4.rule.EnableAnalyticsRule;
import com.atlassian.jira.pageobjects.config.junit4.rule.EnableCssTransitionsRule;
import com.atlassian.jira.pageobjects.config.junit4.rule.PreventCloudPopupsRule;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.util.EnableFeatureFlagRule;
import com.atlassian.webdriver.testing.rule.LogPageSourceRule;
import com.atlassian.webdriver.testing.rule.WebDriverScreenshotRule;
import com.atlassian.webdriver.testing.rule.WindowSizeRule;

import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.slf4j.LoggerFactory;

public class WebTestMethodRules {
    public static TestRule createRules(JiraTestedProduct jira, AtlassianWebDriver driver) {
        // WindowSizeRule is outermost, so it wraps every other rule and the test. Each later
        // around nests one level deeper, which leaves EnableAnalyticsRule innermost and nearest
        // the test body.
        return RuleChain.outerRule(new WindowSizeRule(driver))
                .around(new MethodLoggerRule())
                .around(new ConsoleOutputRule())
                .around(new LogPageSourceRule(driver, LoggerFactory.getLogger("TODO")))
                .around(new WebDriverScreenshotRule(driver))
                .around(JiraVersionMatcherRule.getInstance())
                .around(RetryFlakeyTestRule.getInstance())
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(RestoreDataMethodRule.class))
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(EnableAUIFlagsRule.class))
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(EnableCssTransitionsRule.class))
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(EnableFeatureFlagRule.class))
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(ClearFlagsRule.class))
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(PreventCloudPopupsRule.class))
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(EnableAnalyticsRule.class));
    }
}
