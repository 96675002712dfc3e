/*
 * Numeric statistic with its display text; value is boxed so it can be null when absent.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

public class StatisticFieldValue {
    public Double value;
    public String text;
}
