/*
 * Carries one non-working day as a single date string, null until set.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class NonWorkingDayModel extends AbstractModel
{
    public String iso8601Date;
}
