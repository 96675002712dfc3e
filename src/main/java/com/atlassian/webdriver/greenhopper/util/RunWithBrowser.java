/*
 * Runtime-visible, class-level annotation naming a browser for a test class; it is Firefox when no
 * value is given.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.pageobjects.browser.Browser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RunWithBrowser {
	Browser value() default Browser.FIREFOX;
}
