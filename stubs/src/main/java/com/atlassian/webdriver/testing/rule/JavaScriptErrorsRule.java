// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.webdriver.testing.rule;

import com.atlassian.webdriver.WebDriverFactory;

import java.util.Collections;
import java.util.Set;
import java.util.logging.Level;

import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.openqa.selenium.logging.LogEntry;
import org.openqa.selenium.logging.LogType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logs the browser's JavaScript errors when a test finishes; does nothing when no browser was started. */
public class JavaScriptErrorsRule extends TestWatcher
{
    private final Logger log = LoggerFactory.getLogger(JavaScriptErrorsRule.class);
    private Set<String> errorsToIgnore = Collections.emptySet();

    public JavaScriptErrorsRule errorsToIgnore(Set<String> errors)
    {
        this.errorsToIgnore = errors;
        return this;
    }

    @Override
    public void finished(Description description)
    {
        if (!WebDriverFactory.isBrowserStarted())
        {
            return;
        }
        for (LogEntry entry : WebDriverFactory.getDriver().manage().logs().get(LogType.BROWSER))
        {
            if (entry.getLevel().intValue() >= Level.SEVERE.intValue()
                    && errorsToIgnore.stream().noneMatch(ignored -> entry.getMessage().contains(ignored)))
            {
                log.warn("JavaScript error in {}: {}", description.getDisplayName(), entry.getMessage());
            }
        }
    }
}
