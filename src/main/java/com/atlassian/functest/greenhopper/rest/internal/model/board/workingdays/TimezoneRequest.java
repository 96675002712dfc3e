/*
 * Request body naming a board id and a time zone id, both nullable public fields.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class TimezoneRequest extends AbstractModel
{
    public Long rapidViewId;
    public String timezoneId;
}
