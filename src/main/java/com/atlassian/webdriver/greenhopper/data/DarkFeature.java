/*
 * Maps test-facing names to dark feature key strings. Three constants hold their full keys
 * literally. REST_AWARE_SPRINT_FIELD is built from the shared prefix, which SoftwareFeatureFlags
 * also uses.
 */
package com.atlassian.webdriver.greenhopper.data;

/**
 * Dark feature keys used by the tests.
 */
public enum DarkFeature
{
    PROJECT_CENTRIC_NAVIGATION("com.atlassian.jira.projects.ProjectCentricNavigation"),
    GLOBAL_BOARD_NAVIGATION_DISABLED("com.atlassian.jira.projects.GlobalBoardNavigation.Disabled"),
    SCRUM_PLAN_BACKLOG_STICKY_HEADER_DISABLED("jira.greenhopper.backlog.disableStickyHeader"),
    /**
     * This gives the key DARK_FEATURE_KEY_PREFIX + ".sprint.customfield.restaware". The prefix is
     * a compile-time constant, so it is already usable while the enum constants are being built.
     */
    REST_AWARE_SPRINT_FIELD(jiraAgileDarkFeatureCompleteKey("sprint.customfield.restaware"));

    public static final String DARK_FEATURE_KEY_PREFIX = "com.atlassian.jira.agile.darkfeature";
    private final String key;

    private DarkFeature(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Adds a suffix to the key. For example, jira.greenhopper.backlog.disableStickyHeader becomes
     * jira.greenhopper.backlog.disableStickyHeader.emergencyDisabled.
     */
    public String getEmergencyDisabledKey()
    {
        return key + ".emergencyDisabled";
    }

    private static String jiraAgileDarkFeatureCompleteKey(String featureKey)
    {
        return new StringBuilder(DARK_FEATURE_KEY_PREFIX).append(".").append(featureKey).toString();
    }
}
