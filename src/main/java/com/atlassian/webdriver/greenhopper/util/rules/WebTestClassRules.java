/*
 * Gives a test class a single JUnit rule chain, made on first use and kept. RepeatTestRule wraps
 * JiraVersionMatcherRule, which wraps RestoreDataOnceClassRule. That innermost rule is obtained
 * from an injection context over the injected Jira product. Every apply call is passed on to the
 * chain.
 */
package com.atlassian.webdriver.greenhopper.util.rules;

import com.atlassian.functest.greenhopper.JiraVersionMatcherRule;
import com.atlassian.functest.greenhopper.RepeatTestRule;
import com.atlassian.greenhopper.pageobjects.config.RestoreDataOnceClassRule;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.pageobjects.util.InjectingTestedProducts;

import javax.inject.Inject;

import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class WebTestClassRules implements TestRule
{
    @Inject
    private JiraTestedProduct jira;

    private TestRule ruleChain;

    private TestRule createRules()
    {
        // Deferring construction to apply means jira is read only after field injection has had
        // its chance. Once set, ruleChain is returned as is on every later call.
        if (ruleChain == null)
        {
            ruleChain = RuleChain.outerRule(RepeatTestRule.Factory.create())
                .around(JiraVersionMatcherRule.getInstance())
                .around(InjectingTestedProducts.asInjectionContext(jira).getInstance(RestoreDataOnceClassRule.class));
        }
        return ruleChain;
    }

    @Override
    public Statement apply(final Statement base, final Description description) {
        return createRules().apply(base, description);
    }
}
