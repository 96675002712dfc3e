/*
 * Guava function reporting whether the element given at construction is currently displayed; the
 * WebDriver passed to apply is not used.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.google.common.base.Function;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class ElementIsVisibleFunction implements Function<WebDriver, Boolean>
{
    private final WebElement element;

    public ElementIsVisibleFunction(WebElement element)
    {
        this.element = element;
    }

    @Override
    public Boolean apply(WebDriver from)
    {
        return element.isDisplayed();
    }
}
