/*
 * Start-sprint request body that create builds from a StartSprintModel.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class StartSprintRequest extends AbstractModel {
	public Long rapidViewId;
    public Long sprintId;
	public String name;
	public String startDate;
	public String endDate;
	public String goal;	
	
	/**
	 * Copies the board id, sprint id and goal as they are, and takes the name and dates from the
	 * model's default fields; the primitive ids box to non-null Longs.
	 */
	public static StartSprintRequest create(final StartSprintModel startSprintModel) {
		
		final StartSprintRequest startSprintRequest = new StartSprintRequest();
		startSprintRequest.rapidViewId = startSprintModel.rapidViewId;
		startSprintRequest.sprintId = startSprintModel.sprintId;
		startSprintRequest.name = startSprintModel.defaultName;
		startSprintRequest.startDate = startSprintModel.defaultStartDate;
		startSprintRequest.endDate = startSprintModel.defaultEndDate;
		startSprintRequest.goal = startSprintModel.goal;
		return startSprintRequest;
	}
}
