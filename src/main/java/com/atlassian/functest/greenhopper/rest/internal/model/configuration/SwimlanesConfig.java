/*
 * Describes a board's swimlane setup: strategy string, swimlane list and edit flag.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.Swimlane;

import java.util.List;

public class SwimlanesConfig extends AbstractModel
{
    /**
     * Primitive, so false when absent; rapidViewId may be null.
     */
    public boolean canEdit;
    public Long rapidViewId;
    public String swimlaneStrategy;
    public List<Swimlane> swimlanes;
}
