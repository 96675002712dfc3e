package com.atlassian.functest.greenhopper.rest.internal.model.version;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

/**
 * One version row of the backlog versions panel; dates come as milliseconds and as display text.
 */
public class VersionInListModel extends AbstractModel {
    public Long id;
    public String name;
    public String description;
    public Long sequence;
    public Long projectId;
    public boolean released;
    /**
     * Boxed, so either date may be null; the matching *Formatted field holds the same date as
     * text.
     */
    public Long startDate;
    public Long releaseDate;
    public String startDateFormatted;
    public String releaseDateFormatted;
}
