/*
 * Request for creating a board from a name, a set of project ids as strings and a preset. Each
 * setter returns this for chaining, and every projectId or projectIds call replaces the whole set
 * set by an earlier one.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CreatePresetsRequest extends AbstractModel {

    /**
     * Constant values for the preset field.
     */
    public static final String PRESET_SCRUM = "scrum";
    public static final String PRESET_KANBAN = "kanban";

    public String name;
    public Set<String> projectIds;
    public String preset;

    public CreatePresetsRequest name(String name)
    {
        this.name = name;
        return this;
    }

    /**
     * Stores an immutable one-element set, so adding to projectIds afterwards throws
     * UnsupportedOperationException.
     */
    public CreatePresetsRequest projectId(String projectId)
    {
        this.projectIds = Collections.singleton(projectId);
        return this;
    }

    /**
     * Keeps the caller's set itself, so later changes to that set show through here.
     */
    public CreatePresetsRequest projectIds(Set<String> projectIds)
    {
        this.projectIds = projectIds;
        return this;
    }

    /**
     * Converts each id with toString into a HashSet, so duplicates collapse and order is not kept:
     * projectIds(10L, 10L, 20L) gives {"10","20"}. A null element throws NullPointerException; no
     * arguments give an empty set.
     */
    public CreatePresetsRequest projectIds(Long... projectIds)
    {
        Set<String> projectIdStrings = new HashSet();
        for (Long projectId : projectIds)
        {
            projectIdStrings.add(projectId.toString());
        }
        return projectIds(projectIdStrings);
    }

    public CreatePresetsRequest preset(String preset)
    {
        this.preset = preset;
        return this;
    }

}
