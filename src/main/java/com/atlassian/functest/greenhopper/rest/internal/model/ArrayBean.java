package com.atlassian.functest.greenhopper.rest.internal.model;

import java.util.ArrayList;

/**
 * A top-level JSON array read as a list, e.g. the board configuration tabs.
 */
public class ArrayBean<T> extends ArrayList<T> {
}
