package com.atlassian.webdriver.greenhopper.onboarding;

/**
 * Dark feature flags to control onboarding.
 */
public class OnboardingDarkFeatureFlags
{
    /**
     * Property key; setting it turns onboarding off.
     */
    public static final String DISABLE_ONBOARDING = "jira.onboarding.feature.disabled";
}
