package com.atlassian.webdriver.greenhopper;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.WebDriverElement;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

/**
 * Base of the page objects: the binder, element finder and driver are injected when bound.
 */
public abstract class AbstractGreenHopperPageObject
{
    /**
     * Fields are injected after construction, so all three are still null inside a constructor.
     */
    @Inject
    protected PageBinder pageBinder;

    @Inject
    protected PageElementFinder elementFinder;

    @Inject
    protected AtlassianWebDriver driver;

    protected void focusOnElement(PageElement element)
    {
        // Aligns to the top of the viewport by default.
        focusOnElement(element, true);
    }

    /**
     * Scrolls the element into view (aligned to the top of the viewport, or to the bottom when
     * alignToTop is false) and gives it the focus.
     */
    protected void focusOnElement(PageElement element, boolean alignToTop)
    {
        // The cast needs a WebDriverElement, and any other PageElement throws ClassCastException.
        // Focus comes after the scroll, so the element is in view when focused.
        driver.executeScript("arguments[0].scrollIntoView(arguments[1]); arguments[0].focus();",
                ((WebDriverElement) element).asWebElement(), alignToTop);
    }
}
