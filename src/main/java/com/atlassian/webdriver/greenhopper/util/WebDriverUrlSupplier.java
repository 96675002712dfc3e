/*
 * Guava supplier that reads the driver's current URL afresh on every get, so a caller polling it
 * sees navigation as it happens.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.webdriver.AtlassianWebDriver;
import com.google.common.base.Supplier;

public class WebDriverUrlSupplier implements Supplier<String>
{

    private final AtlassianWebDriver driver;

    public WebDriverUrlSupplier(AtlassianWebDriver driver)
    {
        this.driver = driver;
    }

    @Override
    public String get()
    {
        return driver.getCurrentUrl();
    }
}
