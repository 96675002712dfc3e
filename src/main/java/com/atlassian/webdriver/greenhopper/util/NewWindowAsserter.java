/*
 * Single-method callback that receives a NewWindow to run assertions against.
 */
package com.atlassian.webdriver.greenhopper.util;

public interface NewWindowAsserter {
    void doAssert(NewWindow window);
}
