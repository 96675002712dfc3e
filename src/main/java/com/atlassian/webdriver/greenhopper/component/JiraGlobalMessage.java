/*
 * Points the inherited message handling at the flag container, found by id.
 */
package com.atlassian.webdriver.greenhopper.component;

import org.openqa.selenium.By;

public class JiraGlobalMessage extends JiraAuiMessage
{
    public JiraGlobalMessage()
    {
        super(By.id("aui-flag-container"));
    }
}
