// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.util;

import com.atlassian.pageobjects.TestedProduct;
import com.atlassian.pageobjects.inject.InjectionContext;

public final class InjectingTestedProducts
{
    private InjectingTestedProducts()
    {
    }

    /** The product's binder, which injects with the product's bindings. */
    public static InjectionContext asInjectionContext(TestedProduct product)
    {
        return (InjectionContext) product.getPageBinder();
    }
}
