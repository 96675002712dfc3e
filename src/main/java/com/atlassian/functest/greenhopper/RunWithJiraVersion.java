package com.atlassian.functest.greenhopper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * semantically, this test is in sync with the concept of <code>since</code> or <code>@Effective</code>.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RunWithJiraVersion
{
    // Applies to a method or a whole class; minimum is always inclusive.
    String minVersion() default "7.0";

    // Empty means no upper bound.
    String maxVersion() default "";

    // Controls whether a version equal to maxVersion still runs.
    boolean maxVersionInclusive() default true;
}
