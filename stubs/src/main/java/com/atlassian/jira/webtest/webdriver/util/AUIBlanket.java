// Stand-in for the host's UI test library (not the real one): the modal blanket (.aui-blanket)
// behind dialogs.
package com.atlassian.jira.webtest.webdriver.util;

import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class AUIBlanket
{
    @Inject
    private PageElementFinder finder;

    public AUIBlanket waitUntilClosed()
    {
        Poller.waitUntilFalse("The blanket is still shown", finder.find(By.className("aui-blanket")).timed().isVisible());
        return this;
    }
}
