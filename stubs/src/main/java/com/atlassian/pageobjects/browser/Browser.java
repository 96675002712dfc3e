// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.browser;

public enum Browser
{
    /**
     * Only Firefox here; the library's enum lists more browsers.
     */
    FIREFOX
}
