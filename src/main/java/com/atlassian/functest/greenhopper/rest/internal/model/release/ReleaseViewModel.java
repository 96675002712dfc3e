/*
 * Data shown before a release: the default date and its picker format, board and column ids, and
 * per-project issue counts.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.release;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

public class ReleaseViewModel extends AbstractModel {
    public String defaultReleaseDate;
    public String datePickerFormat;
    public long rapidViewId;
    public Long columnId;
    /**
     * Starts as an empty list, so it is not null unless replaced.
     */
    public List<ProjectIssueDetails> projectIssueDetails = new ArrayList<>();

    public static class ProjectIssueDetails {
        public Long id;
        public String name;
        public int issueCount;
    }
}
