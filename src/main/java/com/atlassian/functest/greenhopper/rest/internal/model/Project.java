/*
 * Project identity as id, key, name and display name, listed by ProjectList and PlanningData.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

public class Project extends AbstractModel {
    public Long id;
    public String key;
    public String name;
    public String displayName;
}
