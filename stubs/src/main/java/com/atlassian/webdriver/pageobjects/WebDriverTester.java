// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.webdriver.pageobjects;

import com.atlassian.webdriver.AtlassianWebDriver;

/** Gives a tested product's browser. */
public class WebDriverTester
{
    private final AtlassianWebDriver driver;

    public WebDriverTester(AtlassianWebDriver driver)
    {
        this.driver = driver;
    }

    public AtlassianWebDriver getDriver()
    {
        return driver;
    }
}
