// Stand-in for the AUI page-object library (not the real one): an AUI styled checkbox.
package com.atlassian.aui.auipageobjects;

import com.atlassian.pageobjects.elements.WebDriverCheckboxElement;
import com.atlassian.pageobjects.elements.WebDriverElement;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;

import org.openqa.selenium.By;

public class AuiCheckbox extends WebDriverCheckboxElement
{
    public AuiCheckbox(By locator, WebDriverElement parent, TimeoutType timeoutType)
    {
        super(locator, parent, timeoutType);
    }
}
