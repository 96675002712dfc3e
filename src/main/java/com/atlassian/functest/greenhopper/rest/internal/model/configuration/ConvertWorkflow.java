/*
 * Holds project, workflow scheme and migration counts plus a task id as public fields.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class ConvertWorkflow extends AbstractModel
{
    public String projectName;
    public String projectKey;
    public Long projectId;
    public String workflowSchemeName;
    public Long workflowSchemeId;
    public Long numIssuesToMigrate;
    /**
     * Primitive, so it reads false, never null, when no value is set.
     */
    public boolean isSysAdmin;
    public Long taskId;
}
