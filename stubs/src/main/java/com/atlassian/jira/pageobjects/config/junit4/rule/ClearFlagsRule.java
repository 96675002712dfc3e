// Stand-in for the host's UI test library (not the real one): takes the flags an earlier step
// left in the browser's page out before each test.
package com.atlassian.jira.pageobjects.config.junit4.rule;

import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

public class ClearFlagsRule extends TestWatcher
{
    @Inject
    private AtlassianWebDriver driver;

    @Override
    protected void starting(Description description)
    {
        driver.executeScript("document.querySelectorAll('#aui-flag-container .aui-flag').forEach(function (f) { f.remove(); });");
    }
}
