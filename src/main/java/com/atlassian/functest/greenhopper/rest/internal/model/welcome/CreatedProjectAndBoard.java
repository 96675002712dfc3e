package com.atlassian.functest.greenhopper.rest.internal.model.welcome;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

/**
 * What the onboarding call created: the project and its new board.
 */
public class CreatedProjectAndBoard extends AbstractModel {
    public Long projectId;
    public String projectKey;
    public String projectName;
    /**
     * The id of the board created with the project.
     */
    public Long rapidViewId;
    public String returnUrl;
}
