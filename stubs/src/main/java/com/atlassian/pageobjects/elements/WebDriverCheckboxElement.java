// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.timeout.TimeoutType;

import org.openqa.selenium.By;

public class WebDriverCheckboxElement extends WebDriverElement implements CheckboxElement
{
    public WebDriverCheckboxElement(By locator, WebDriverElement parent, TimeoutType timeoutType)
    {
        super(locator, parent, timeoutType);
    }

    public CheckboxElement check()
    {
        if (!isSelected())
        {
            click();
        }
        return this;
    }

    public CheckboxElement uncheck()
    {
        if (isSelected())
        {
            click();
        }
        return this;
    }
}
