/*
 * Holds two maps marked for JAXB binding. The first maps a Long to an inner String-to-String map,
 * and the second maps a String to a collection of transition entries. No code here links the two
 * maps, so any lookup across them is left to the caller.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import java.util.Collection;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class WorkTransitionsResponse
{

    @XmlRootElement
    public static class WorkTransitionEntry
    {

        @XmlElement
        public int transitionId;

        @XmlElement
        public Long fromStatusId;

        @XmlElement
        public Long toStatusId;

        @XmlElement
        public String name;

        @XmlElement
        public boolean hasScreen;

        @XmlElement
        public boolean hasConditions;

        @XmlElement
        public boolean hasValidators;

        @XmlElement
        public boolean isInitial;

        @XmlElement
        public boolean isGlobal;

    }

    @XmlElement
    public Map<Long, Map<String, String>> projectAndIssueTypeToWorkflow;

    @XmlElement
    public Map<String, Collection<WorkTransitionEntry>> workflowToTransitions;
}
