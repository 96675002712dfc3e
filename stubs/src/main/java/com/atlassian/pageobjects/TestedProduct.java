// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects;

public interface TestedProduct
{
    PageBinder getPageBinder();

    ProductInstance getProductInstance();
}
