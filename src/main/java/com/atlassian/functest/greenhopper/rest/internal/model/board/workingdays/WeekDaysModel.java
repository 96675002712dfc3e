package com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

/**
 * The working days of a week for one board, named by rapidViewId.
 */
public class WeekDaysModel extends AbstractModel
{
    public Long rapidViewId;
    /**
     * Primitives, so a day missing from the JSON reads as false.
     */
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    public boolean sunday;
}
