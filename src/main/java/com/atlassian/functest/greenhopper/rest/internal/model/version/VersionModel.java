package com.atlassian.functest.greenhopper.rest.internal.model.version;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

/**
 * A version to create, and the version created (then with its id). The project is named only
 * here; dates are text in the date picker format.
 */
public class VersionModel extends AbstractModel {
    public Long id;
    public Long projectId;
    public String name;
    public String description;
    /**
     * Text in the date picker format, unlike the millisecond dates of VersionInListModel.
     */
    public String startDate;
    public String releaseDate;
}
