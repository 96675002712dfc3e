// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.webdriver.testing.rule;

import java.io.File;
import java.io.IOException;

import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.io.FileHandler;

/** Saves a screenshot to target/webdriverTests/{test class}/{test method}.png when a test fails. */
public class WebDriverScreenshotRule extends TestWatcher
{
    private final WebDriver driver;

    public WebDriverScreenshotRule(WebDriver driver)
    {
        this.driver = driver;
    }

    @Override
    protected void failed(Throwable e, Description description)
    {
        File target = new File("target/webdriverTests/" + description.getClassName(), description.getMethodName() + ".png");
        try
        {
            FileHandler.createDir(target.getParentFile());
            FileHandler.copy(((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE), target);
        }
        catch (IOException io)
        {
            e.addSuppressed(io);
        }
    }
}
