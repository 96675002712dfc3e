// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

import org.openqa.selenium.Keys;
import org.openqa.selenium.interactions.Actions;

/** Selenium actions on page elements; each injection gets a fresh chain. */
public class PageElementActions
{
    private final Actions actions;

    @Inject
    public PageElementActions(AtlassianWebDriver driver)
    {
        this.actions = new Actions(driver);
    }

    public PageElementActions moveToElement(PageElement element)
    {
        actions.moveToElement(((WebDriverElement) element).asWebElement());
        return this;
    }

    public PageElementActions click(PageElement element)
    {
        actions.click(((WebDriverElement) element).asWebElement());
        return this;
    }

    public PageElementActions keyDown(Keys key)
    {
        actions.keyDown(key);
        return this;
    }

    public PageElementActions keyUp(Keys key)
    {
        actions.keyUp(key);
        return this;
    }

    public void perform()
    {
        actions.perform();
    }
}
