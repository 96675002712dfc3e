/*
 * Request body that sets or clears a flag on the issues named by key, with a comment and its
 * visibility.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

import java.util.Set;

public class FlagRequest extends AbstractModel {
    public Set<String> issueKeys;
    public boolean flag;
    public String comment;
    public String commentVisibility;
}
