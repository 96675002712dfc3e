// Stand-in for the host's dashboard gadget test library (not the real one): a gadget on a
// dashboard: #gadget-ID-chrome with its menu, content in the iframe #gadget-ID.
package it.com.atlassian.gadgets.pages;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class Gadget
{
    @Inject
    protected PageBinder pageBinder;

    @Inject
    protected PageElementFinder finder;

    @Inject
    private AtlassianWebDriver driver;

    private final String gadgetId;

    public Gadget(String gadgetId)
    {
        this.gadgetId = gadgetId;
    }

    /**
     * Opens the menu (.gadget-menu, by its .aui-dd-trigger) from the page, leaving any frame.
     */
    public Menu openMenu()
    {
        driver.switchTo().defaultContent();
        final PageElement chrome = finder.find(By.id("gadget-" + gadgetId + "-chrome"));
        chrome.find(By.className("aui-dd-trigger")).click();
        final PageElement menu = chrome.find(By.className("gadget-menu"));
        Poller.waitUntilTrue(menu.timed().isVisible());
        return new Menu(menu);
    }

    /**
     * Switches the driver into the gadget's iframe, where it stays.
     */
    public Gadget switchToIframe()
    {
        driver.switchTo().defaultContent();
        driver.switchTo().frame("gadget-" + gadgetId);
        return this;
    }

    public static class Menu
    {
        private final PageElement menu;

        Menu(PageElement menu)
        {
            this.menu = menu;
        }

        public Menu selectByClassName(String className)
        {
            menu.find(By.className(className)).click();
            return this;
        }
    }
}
