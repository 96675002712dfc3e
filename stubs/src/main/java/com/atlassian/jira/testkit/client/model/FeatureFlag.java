// Stand-in for an outside library (the host's test kit): a feature flag, named by its key.
package com.atlassian.jira.testkit.client.model;

public class FeatureFlag
{
    private final String featureKey;

    private FeatureFlag(String featureKey)
    {
        this.featureKey = featureKey;
    }

    public static FeatureFlag featureFlag(String featureKey)
    {
        return new FeatureFlag(featureKey);
    }

    @Override
    public String toString()
    {
        return featureKey;
    }
}
