// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.webdriver.testing.rule;

import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriver;

/** Gives the browser window the same size before each test. */
public class WindowSizeRule extends TestWatcher
{
    private final WebDriver driver;

    public WindowSizeRule(WebDriver driver)
    {
        this.driver = driver;
    }

    @Override
    protected void starting(Description description)
    {
        driver.manage().window().setSize(new Dimension(1280, 1024));
    }
}
