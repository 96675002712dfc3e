/*
 * List of sprints from remote links, each with an id, url, title, status and days remaining;
 * daysRemaining is a string here, not a number.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class RemoteLinkedSprintsModel extends AbstractModel {
    public List<RemoteLinkedSprintModel> sprints;

    public static class RemoteLinkedSprintModel extends AbstractModel {
        public Long id;

        public String url;

        public String title;

        public String status;

        public String daysRemaining;
    }
}
