/*
 * Single-answer response; the boxed Boolean stays null when the JSON leaves the value out.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

public class LastIssuesInSprintCheck {
    public Boolean lastIssuesInSprint;
}
