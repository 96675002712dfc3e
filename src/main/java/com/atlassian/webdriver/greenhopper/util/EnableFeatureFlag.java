package com.atlassian.webdriver.greenhopper.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a feature flag that EnableFeatureFlagRule switches on for the site around an annotated
 * test method, or around each test of an annotated test class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface EnableFeatureFlag
{
    public String value();
}
