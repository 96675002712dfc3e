// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects;

public interface Page
{
    /** The page's URL relative to the product's base URL. */
    String getUrl();
}
