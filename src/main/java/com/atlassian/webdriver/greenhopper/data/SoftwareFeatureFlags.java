/*
 * Builds the feature-flag objects used by the tests. Each flag key is the dark feature prefix, a
 * dot, and a short name.
 */
package com.atlassian.webdriver.greenhopper.data;

import com.atlassian.jira.testkit.client.model.FeatureFlag;

import java.text.MessageFormat;

public class SoftwareFeatureFlags
{
    public static final FeatureFlag KANPLAN = agileFeatureFlag("kanplan");
    public static final FeatureFlag KANPLAN_EPICS_AND_VERSIONS = agileFeatureFlag("kanplan.epics.and.versions");
    public static final FeatureFlag SPRINT_GOAL = agileFeatureFlag("sprint.goal");
    public static final FeatureFlag CLOSED_SPRINT_EDIT_DELETE = agileFeatureFlag("edit.closed.sprint");
    public static final FeatureFlag OPTIMISTIC_TRANSITION = agileFeatureFlag("optimistic.transitions");
    public static final FeatureFlag KANBAN_HIDE_OLD_DONE_ISSUES = agileFeatureFlag("kanban.hide.old.done.issues");
    public static final FeatureFlag FUTURE_SPRINT_DATES = agileFeatureFlag("future.sprint.dates");
    public static final FeatureFlag BURNUP_CHART = agileFeatureFlag("burnupchart");
    
    private static FeatureFlag agileFeatureFlag(String key)
    {
        // MessageFormat joins the two parts: for kanplan, the result is DARK_FEATURE_KEY_PREFIX +
        // ".kanplan". The keys contain no single quotes or braces, which MessageFormat would
        // otherwise treat as syntax.
        return FeatureFlag.featureFlag(MessageFormat.format("{0}.{1}", DarkFeature.DARK_FEATURE_KEY_PREFIX, key));
    }
}
