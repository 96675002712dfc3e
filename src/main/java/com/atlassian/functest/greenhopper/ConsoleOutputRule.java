/*
 * A JUnit rule that, as each test finishes, passes the test's description to a JavaScript errors
 * rule set up to ignore one known browser console message.
 */
package com.atlassian.functest.greenhopper;

import com.atlassian.webdriver.testing.rule.JavaScriptErrorsRule;
import com.google.common.collect.Sets;

import java.util.Set;

import org.junit.rules.TestName;
import org.junit.runner.Description;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleOutputRule extends TestName
{
    /**
     * Console messages in this set are handed to the JavaScript errors rule as ones to ignore.
     */
    private final Set<String> errorsToIgnore = Sets.newHashSet("mutating the [[Prototype]] of an object will cause your code to run very slowly; instead create the object with the correct initial [[Prototype]] value using Object.create");

    private final Logger log = LoggerFactory.getLogger(getClass());
    private final JavaScriptErrorsRule output = new JavaScriptErrorsRule().errorsToIgnore(errorsToIgnore);

    @Override
    protected void finished(Description description)
    {
        output.finished(description);
    }
}
