/*
 * Logs, at info level, the test class and method name as each test starts, using the starting
 * callback that TestName inherits from TestWatcher.
 */
package com.atlassian.functest.greenhopper;

import org.junit.rules.TestName;
import org.junit.runner.Description;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MethodLoggerRule extends TestName
{
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    protected void starting(Description d)
    {
        log(d.getTestClass().getName(), d.getMethodName());
    }

    private void log(String testClass, String methodName)
    {
        log.info(String.format("Starting test %s#%s", testClass, methodName));
    }
}
