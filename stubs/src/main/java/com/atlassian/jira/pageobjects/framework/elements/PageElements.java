// Stand-in for the host's UI test library (not the real one): page element helpers.
package com.atlassian.jira.pageobjects.framework.elements;

import com.atlassian.webdriver.AtlassianWebDriver;

public final class PageElements
{
    private PageElements()
    {
    }

    /**
     * Takes every modal blanket (.aui-blanket) out of the page.
     */
    public static void removeAuiBlanket(AtlassianWebDriver driver)
    {
        driver.executeScript("document.querySelectorAll('.aui-blanket').forEach(function (b) { b.remove(); });");
    }
}
