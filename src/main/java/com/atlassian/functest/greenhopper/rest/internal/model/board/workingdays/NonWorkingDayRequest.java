/*
 * Request body pairing a board id with one date string; both are nullable public fields.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class NonWorkingDayRequest extends AbstractModel
{
    public Long rapidViewId;
    public String iso8601Date;
}
