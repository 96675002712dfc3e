/*
 * Read-side model of an issue returned by the REST API and filled in by Jackson. Any top-level
 * property that Jackson cannot bind to a declared member is passed to addExpand and stored in the
 * expanded map. Unbound properties inside the nested fields object go to Fields.addCustomField in
 * the same way. Equality covers id, key, self and fields, but not expand or expanded.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import com.google.common.base.Objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class IssueJson
{
    private Long id;
    private String key;
    private String self;
    private Fields fields;
    private String expand;
    /**
     * Created when the object is built, so addExpand can put entries without a null check;
     * getExpanded returns this live map, so changes a caller makes show up here.
     */
    private Map<String, Object> expanded = new HashMap<>();

    public IssueJson()
    {
    }

    public Long getId()
    {
        return id;
    }

    public String getKey()
    {
        return key;
    }

    public String getSelf()
    {
        return self;
    }

    public Fields getFields()
    {
        return fields;
    }

    public String getExpand()
    {
        return expand;
    }

    public Map<String, Object> getExpanded()
    {
        return expanded;
    }
    
    /**
     * Called by Jackson for each JSON property with no matching member; a repeated key replaces
     * the earlier value.
     */
    @JsonAnySetter
    public void addExpand(String key, Object value) 
    {
        expanded.put(key, value);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        final IssueJson issueJson = (IssueJson) o;
        // expand and expanded are left out, so two issues that differ only in expansion data are
        // equal; hashCode uses the same four fields.
        return Objects.equal(id, issueJson.id) &&
                Objects.equal(key, issueJson.key) &&
                Objects.equal(self, issueJson.self) &&
                Objects.equal(fields, issueJson.fields);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(id, key, self, fields);
    }

    @JsonAutoDetect
    public static class Fields 
    {
        
        /**
         * Collects the unmatched properties of the fields object, keyed by their JSON name,
         * through addCustomField.
         */
        private Map<String, Object> jiraFields = new HashMap<String, Object>();
        private SprintJson sprint;
        private List<SprintJson> closedSprints;
        private EpicJson epic;
        private Boolean flagged;
        
        public Fields()
        {
        }

        @JsonAnySetter
        public void addCustomField(String key, Object value)
        {
            jiraFields.put(key, value);
        }

        public Map<String, Object> getJiraFields()
        {
            return jiraFields;
        }

        public SprintJson getSprint()
        {
            return sprint;
        }

        public List<SprintJson> getClosedSprints()
        {
            return closedSprints;
        }

        public EpicJson getEpic()
        {
            return epic;
        }

        public Boolean isFlagged()
        {
            return flagged;
        }

        @Override
        public boolean equals(final Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }
            final Fields fields = (Fields) o;
            // Unlike the outer class, every field takes part in equality, including the collected
            // map, so unmatched properties affect the result.
            return Objects.equal(jiraFields, fields.jiraFields) &&
                    Objects.equal(sprint, fields.sprint) &&
                    Objects.equal(closedSprints, fields.closedSprints) &&
                    Objects.equal(epic, fields.epic) &&
                    Objects.equal(flagged, fields.flagged);
        }

        @Override
        public int hashCode()
        {
            return Objects.hashCode(jiraFields, sprint, closedSprints, epic, flagged);
        }
    }
}
