/*
 * Request body for a release, built from a ReleaseViewModel by copying its board id, column id and
 * default date, then adding fixed text.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.release;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class ReleaseRequest extends AbstractModel {
    public Long rapidViewId;
    public Long columnId;
    public String releaseDate;
    public String versionName;
    public String description;

    public static ReleaseRequest from(final ReleaseViewModel releaseViewModel) {

        final ReleaseRequest releaseRequest = new ReleaseRequest();
        releaseRequest.rapidViewId = releaseViewModel.rapidViewId;
        releaseRequest.columnId = releaseViewModel.columnId;
        releaseRequest.releaseDate = releaseViewModel.defaultReleaseDate;
        // Fixed name and description, so every request made by from carries the same two strings.
        releaseRequest.versionName = "Test Version Name";
        releaseRequest.description = "Test Description";
        return releaseRequest;
    }
}
