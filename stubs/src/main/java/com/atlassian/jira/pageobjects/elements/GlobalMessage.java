// Stand-in for the host's UI test library (not the real one): the message shown in the page's
// flag container.
package com.atlassian.jira.pageobjects.elements;

import org.openqa.selenium.By;

public class GlobalMessage extends AuiMessage
{
    public GlobalMessage()
    {
        super(By.id("aui-flag-container"));
    }
}
