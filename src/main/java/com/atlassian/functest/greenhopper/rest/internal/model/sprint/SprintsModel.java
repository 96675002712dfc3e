/*
 * Sprints of one board; the list starts empty rather than null.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import java.util.ArrayList;
import java.util.List;

public class SprintsModel {
    public Long rapidViewId;
    public List<SprintModel> sprints = new ArrayList<SprintModel>();
}
