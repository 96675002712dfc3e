// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.webdriver;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

import org.openqa.selenium.HasCapabilities;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.HasInputDevices;
import org.openqa.selenium.interactions.Interactive;
import org.openqa.selenium.io.FileHandler;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.logging.LoggingPreferences;

/**
 * One headless chromium per JVM (paths from webdriver.chrome.binary and webdriver.chrome.driver, default Debian's),
 * started on the driver's first use and quit at exit.
 */
public final class WebDriverFactory
{
    private static AtlassianWebDriver driver;
    private static WebDriver browser;

    private WebDriverFactory()
    {
    }

    public static synchronized AtlassianWebDriver getDriver()
    {
        if (driver == null)
        {
            // Every call returns this same proxy, and it always drives one headless Chromium,
            // started on the first method call made through it; the library's factory instead
            // picks the browser from its configuration.
            driver = new DefaultAtlassianWebDriver((WebDriver) Proxy.newProxyInstance(WebDriverFactory.class.getClassLoader(),
                    new Class<?>[] {WebDriver.class, JavascriptExecutor.class, TakesScreenshot.class, Interactive.class, HasInputDevices.class, HasCapabilities.class},
                    (proxy, method, args) -> {
                        try
                        {
                            return method.invoke(browser(), args);
                        }
                        catch (InvocationTargetException e)
                        {
                            throw e.getCause();
                        }
                    }));
        }
        return driver;
    }

    /** Whether the browser has been started, so that rules can leave it alone in tests without a browser. */
    public static synchronized boolean isBrowserStarted()
    {
        return browser != null;
    }

    private static synchronized WebDriver browser() throws IOException
    {
        if (browser == null)
        {
            if (System.getProperty("webdriver.chrome.driver") == null)
            {
                System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
            }
            Path profile = Files.createTempDirectory("chromium-profile");
            ChromeOptions options = new ChromeOptions().setBinary(System.getProperty("webdriver.chrome.binary", "/usr/bin/chromium"))
                    .addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage", "--disable-quic", "--no-first-run",
                            "--disable-background-networking", "--disable-component-update", "--disable-sync", "--window-size=1280,1024",
                            "--user-data-dir=" + profile);
            LoggingPreferences logs = new LoggingPreferences();
            logs.enable(LogType.BROWSER, Level.ALL);
            options.setCapability("goog:loggingPrefs", logs);
            final WebDriver started = new ChromeDriver(options);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                started.quit();
                FileHandler.delete(profile.toFile());
            }));
            browser = started;
        }
        return browser;
    }
}
