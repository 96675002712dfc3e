package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.Set;

/**
 * Represents a new window opened by a webDriver action.
 */
public class NewWindow
{

    private PageBinder pageBinder;
    private AtlassianWebDriver driver;
    private String currentWindowId;

    public NewWindow(AtlassianWebDriver driver, PageBinder pageBinder)
    {
        this.driver = driver;
        this.pageBinder = pageBinder;
    }

    /**
     * Attach the NewWindow representation to the new browser window (that was opened by some webdriver action);
     *
     */
    public void attach()
    {
        // Saved so close() can return to this window after the new one is closed.
        currentWindowId = driver.getWindowHandle();
        Set<String> handles = driver.getWindowHandles();
        // Switches to the first handle that differs from the current one; with more than two
        // windows which one wins follows set iteration order, and with one window nothing
        // switches.
        for (String windowHandle : handles)
        {
            if (!windowHandle.equals(currentWindowId))
            {
                driver.switchTo().window(windowHandle);
                break;
            }
        }
    }

    /**
     * Get the {@link AbstractGreenHopperPageObject} representing the new windows page. This is implemented using the {@link PageBinder}.
     *
     * @param clazz the page object
     * @return the page
     * @param <T> the type of page object to return
     */
    public <T extends AbstractGreenHopperPageObject> T getContent(Class<T> clazz)
    {
        return pageBinder.bind(clazz);
    }

    /**
     * Close the window.
     *
     */
    public void close()
    {
        // Closes the window in focus, so attach() must have run or the original window is closed.
        driver.close();
        driver.switchTo().window(currentWindowId);
    }

}
