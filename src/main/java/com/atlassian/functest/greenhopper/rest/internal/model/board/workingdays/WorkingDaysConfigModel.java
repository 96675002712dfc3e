/*
 * Bundles a board's working-day settings: week days, a list of non-working days and the time zone
 * edit model.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Lets JAXB marshal this class as a top-level XML element.
 */
@XmlRootElement
public class WorkingDaysConfigModel extends AbstractModel
{
    public Long rapidViewId;
    /**
     * A boxed Boolean, so it may be null as well as true or false.
     */
    public Boolean canEdit;

    public WeekDaysModel weekDays;

    public List<NonWorkingDayModel> nonWorkingDays;

    public TimeZoneEditModel timeZoneEditModel;
}
