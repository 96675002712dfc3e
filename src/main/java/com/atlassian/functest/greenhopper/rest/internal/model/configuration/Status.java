/*
 * Describes a workflow status with id, name, icon, issue count and category.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson ignores a JSON property named isResolutionDone, so the boolean field below is not bound
 * from JSON and stays false unless set in code.
 */
@JsonIgnoreProperties("isResolutionDone")
public class Status extends AbstractModel
{
    public String id;
    public Long issueCount;
    public String name;
    public String iconUrl;
    public Boolean isPresentInWorkflow;
    public StatusCategory statusCategory;
    public boolean isResolutionDone;

    public String getName()
    {
        return name;
    }
}
