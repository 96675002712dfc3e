// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.timeout.TimeoutType;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

public class WebDriverSelectElement extends WebDriverElement implements SelectElement
{
    public WebDriverSelectElement(By locator, WebDriverElement parent, TimeoutType timeoutType)
    {
        super(locator, parent, timeoutType);
    }

    public List<Option> getAllOptions()
    {
        List<Option> options = new ArrayList<Option>();
        for (WebElement option : new Select(asWebElement()).getOptions())
        {
            // Options here carry only the value attribute, while the library's options also carry
            // each option's id and text.
            options.add(Options.value(option.getAttribute("value")));
        }
        return options;
    }

    public Option getSelected()
    {
        return Options.value(new Select(asWebElement()).getFirstSelectedOption().getAttribute("value"));
    }

    public SelectElement select(Option option)
    {
        new Select(asWebElement()).selectByValue(option.value());
        return this;
    }
}
