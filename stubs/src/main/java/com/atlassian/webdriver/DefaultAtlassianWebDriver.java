// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.webdriver;

import com.atlassian.pageobjects.elements.timeout.DefaultTimeouts;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;

import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NotFoundException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.HasInputDevices;
import org.openqa.selenium.interactions.Interactive;
import org.openqa.selenium.interactions.Keyboard;
import org.openqa.selenium.interactions.Mouse;
import org.openqa.selenium.interactions.Sequence;
import org.openqa.selenium.internal.WrapsDriver;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Delegates to a Selenium driver, including its input devices and screenshots, so Selenium's Actions and
 * screenshot code work on it; waits poll within the default timeout.
 */
@SuppressWarnings("deprecation")
public class DefaultAtlassianWebDriver implements AtlassianWebDriver, WrapsDriver, Interactive, HasInputDevices, TakesScreenshot
{
    private final WebDriver driver;
    private final DefaultTimeouts timeouts = new DefaultTimeouts();

    public DefaultAtlassianWebDriver(WebDriver driver)
    {
        this.driver = driver;
    }

    public WebDriver getDriver()
    {
        return driver;
    }

    public WebDriver getWrappedDriver()
    {
        return driver;
    }

    public boolean elementIsVisible(By by)
    {
        return visibleAt(by, driver);
    }

    private static boolean visibleAt(By by, SearchContext context)
    {
        try
        {
            return context.findElement(by).isDisplayed();
        }
        catch (NotFoundException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    public void waitUntil(Function<WebDriver, Boolean> isTrue)
    {
        new FluentWait<WebDriver>(driver)
                .withTimeout(Duration.ofMillis(timeouts.timeoutFor(TimeoutType.DEFAULT)))
                .pollingEvery(Duration.ofMillis(timeouts.timeoutFor(TimeoutType.EVALUATION_INTERVAL)))
                .until(isTrue::apply);
    }

    public void waitUntilElementIsVisible(By by)
    {
        waitUntilElementIsVisibleAt(by, driver);
    }

    public void waitUntilElementIsVisibleAt(By by, SearchContext context)
    {
        waitUntil(d -> visibleAt(by, context));
    }

    public void waitUntilElementIsNotVisible(By by)
    {
        waitUntilElementIsNotVisibleAt(by, driver);
    }

    public void waitUntilElementIsNotVisibleAt(By by, SearchContext context)
    {
        waitUntil(d -> !visibleAt(by, context));
    }

    public void waitUntilElementIsLocated(By by)
    {
        waitUntil(d -> !d.findElements(by).isEmpty());
    }

    public void waitUntilElementIsNotLocated(By by)
    {
        waitUntil(d -> d.findElements(by).isEmpty());
    }

    public void get(String url)
    {
        driver.get(url);
    }

    public String getCurrentUrl()
    {
        return driver.getCurrentUrl();
    }

    public String getTitle()
    {
        return driver.getTitle();
    }

    public List<WebElement> findElements(By by)
    {
        return driver.findElements(by);
    }

    public WebElement findElement(By by)
    {
        return driver.findElement(by);
    }

    public String getPageSource()
    {
        return driver.getPageSource();
    }

    public void close()
    {
        driver.close();
    }

    public void quit()
    {
        driver.quit();
    }

    public Set<String> getWindowHandles()
    {
        return driver.getWindowHandles();
    }

    public String getWindowHandle()
    {
        return driver.getWindowHandle();
    }

    public TargetLocator switchTo()
    {
        return driver.switchTo();
    }

    public Navigation navigate()
    {
        return driver.navigate();
    }

    public Options manage()
    {
        return driver.manage();
    }

    public Object executeScript(String script, Object... args)
    {
        return ((JavascriptExecutor) driver).executeScript(script, args);
    }

    public Object executeAsyncScript(String script, Object... args)
    {
        return ((JavascriptExecutor) driver).executeAsyncScript(script, args);
    }

    public void perform(Collection<Sequence> actions)
    {
        ((Interactive) driver).perform(actions);
    }

    public void resetInputState()
    {
        ((Interactive) driver).resetInputState();
    }

    public Keyboard getKeyboard()
    {
        return ((HasInputDevices) driver).getKeyboard();
    }

    public Mouse getMouse()
    {
        return ((HasInputDevices) driver).getMouse();
    }

    public <X> X getScreenshotAs(OutputType<X> target)
    {
        return ((TakesScreenshot) driver).getScreenshotAs(target);
    }
}
