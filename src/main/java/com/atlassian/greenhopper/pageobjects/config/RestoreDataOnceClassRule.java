package com.atlassian.greenhopper.pageobjects.config;

import com.atlassian.jira.pageobjects.JiraTestedProduct;

import javax.inject.Inject;

import org.junit.rules.ExternalResource;

/**
 * A class rule: puts the host's starting data back through its backdoor once, before the first
 * test of the class.
 */
public class RestoreDataOnceClassRule extends ExternalResource
{
    private final JiraTestedProduct jira;

    @Inject
    public RestoreDataOnceClassRule(final JiraTestedProduct jira)
    {
        this.jira = jira;
    }

    @Override
    protected void before()
    {
        // Runs once only when used as a class rule; used as a method rule it would restore before
        // every test.
        jira.backdoor().restoreData();
    }
}
