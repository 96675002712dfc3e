/*
 * One sprint with its ids, state, name, goal and date strings, plus its remote links.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.sprint;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips the daysRemaining property, so the field below is neither read from nor written to
 * JSON by this mapping.
 */
@JsonIgnoreProperties("daysRemaining")
public class SprintModel extends AbstractModel {
    public static enum State {
        FUTURE, ACTIVE, CLOSED;
    }
    
    /**
     * All three ids are boxed Longs and may be null.
     */
    public Long id, sequence, rapidViewId;
    public State state;
    public String name;
    public String goal;
    public String startDate;
    public String endDate;
    public String completeDate;
    public String activatedDate;
    public Integer daysRemaining;

    public List<RemoteSprintLinkModel> remoteLinks;

    public static class RemoteSprintLinkModel extends AbstractModel {
        public String title;
        public String url;
    }
}
