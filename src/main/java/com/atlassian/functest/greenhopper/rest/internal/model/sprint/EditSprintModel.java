/*
 * Pairs a sprint with the date-time format used to edit it.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

public class EditSprintModel {
    public String dateTimePickerFormat;
    public SprintModel sprint;
}
