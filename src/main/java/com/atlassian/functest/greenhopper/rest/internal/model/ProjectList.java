/*
 * Wrapper whose only field is the list of Project entries in a response.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

import java.util.List;

public class ProjectList extends AbstractModel {
    public List<Project> projects;
}
