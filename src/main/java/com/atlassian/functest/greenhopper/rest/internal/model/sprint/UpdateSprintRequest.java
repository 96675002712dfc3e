package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

/**
 * Body of a sprint update; dates are text in the date picker format, e.g. "05/Mar/24 2:30 PM".
 * A null field is sent as null.
 */
public class UpdateSprintRequest extends AbstractModel {
    public String name;
    public String startDate;
    public String endDate;
    public String goal;

    /**
     * For setting fields one at a time; each field left unset is sent as null.
     */
    public UpdateSprintRequest() {
    }

    public UpdateSprintRequest(String name, String startDate, String endDate, String goal) {
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.goal = goal;
    }
}
