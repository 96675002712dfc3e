package com.atlassian.greenhopper.pageobjects.config;

import com.atlassian.jira.pageobjects.JiraTestedProduct;

import javax.inject.Inject;

import org.junit.rules.ExternalResource;

/**
 * Puts the host's starting data back through its backdoor before each test method.
 */
public class RestoreDataMethodRule extends ExternalResource
{
    private final JiraTestedProduct jira;

    @Inject
    public RestoreDataMethodRule(final JiraTestedProduct jira)
    {
        this.jira = jira;
    }

    @Override
    protected void before()
    {
        // Used as a method rule this runs before every test, so each test starts from the same
        // data at the cost of one restore per method.
        jira.backdoor().restoreData();
    }
}
