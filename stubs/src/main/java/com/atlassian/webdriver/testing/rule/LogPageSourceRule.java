// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.webdriver.testing.rule;

import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.openqa.selenium.WebDriver;
import org.slf4j.Logger;

/** Logs the page source when a test fails. */
public class LogPageSourceRule extends TestWatcher
{
    private final WebDriver driver;
    private final Logger logger;

    public LogPageSourceRule(WebDriver driver, Logger logger)
    {
        this.driver = driver;
        this.logger = logger;
    }

    @Override
    protected void failed(Throwable e, Description description)
    {
        logger.info("Page source after {} failed at {}:\n{}", description.getDisplayName(), driver.getCurrentUrl(), driver.getPageSource());
    }
}
