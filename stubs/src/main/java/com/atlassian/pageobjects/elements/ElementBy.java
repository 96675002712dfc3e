// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.timeout.TimeoutType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fills a page element field when the object is bound: one locator attribute, optionally nested in the element of
 * the field named by within, waiting by the given timeout type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementBy
{
    String id() default "";

    String className() default "";

    String cssSelector() default "";

    String linkText() default "";

    String name() default "";

    String tagName() default "";

    String xpath() default "";

    String within() default "";

    TimeoutType timeoutType() default TimeoutType.DEFAULT;
}
