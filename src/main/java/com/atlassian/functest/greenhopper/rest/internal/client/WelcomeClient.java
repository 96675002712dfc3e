/*
 * Creates a project together with a board through welcome/createProject. A caller gets a
 * CreateProjectRequestBuilder from createProjectRequestBuilder, overrides defaults with the with
 * methods, and calls build to obtain a CreateProjectRequest. That request goes to
 * putCreateProject, which sends it as the PUT body and decodes a CreatedProjectAndBoard. Builder
 * and request are static nested classes, which lets the builder reach the request's private
 * constructor and fields.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.welcome.CreatedProjectAndBoard;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * REST Client for welcome resources.
 */
public class WelcomeClient extends RestEndPointClient<WelcomeClient>
{
    /**
     * Static, so the static nested builder can log without an enclosing client instance.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WelcomeClient.class);

    public WelcomeClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    /**
     * Returns a fresh builder on each call; outside this package and its subclasses, the builder's
     * protected constructor is reachable only through this method.
     */
    public CreateProjectRequestBuilder createProjectRequestBuilder()
    {
        return new CreateProjectRequestBuilder();
    }

    @Inject
    public WelcomeClient(final JiraTestedProduct jiraTestedProduct)
    {
        super(jiraTestedProduct);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("welcome");
    }

    public Response<CreatedProjectAndBoard> putCreateProject(final CreateProjectRequest createProjectRequest)
    {
        final WebResource webResource = createResource().path("createProject");
        return put(webResource, CreatedProjectAndBoard.class, createProjectRequest);
    }

    /**
     * Each constant wraps the string key that ends up in workflowOption. In this file, only GH's
     * key is read, as the builder's default.
     */
    public enum WorkflowOptions
    {
        GH("ghx-wizard-workflow-gh"), JIRA("ghx-wizard-workflow-jira");

        private String key;

        WorkflowOptions(String key)
        {
            this.key = key;
        }
    }

    public static class CreateProjectRequestBuilder
    {
        /**
         * With the defaults, build gives a scrum preset, the key KEY, the lead admin, an empty
         * name and no sample data. Two requests built without withKey therefore both carry KEY.
         */
        private String preset = "scrum";
        private String projectName = "";
        private String projectKey = "KEY";
        private String projectLeadUserName = "admin";
        private String workflowOption = WorkflowOptions.GH.key;
        private Boolean sampleData = false;

        protected CreateProjectRequestBuilder()
        {
        }

        public CreateProjectRequestBuilder withSampleData(Boolean sampleData)
        {
            this.sampleData = sampleData;
            return this;
        }

        /**
         * @deprecated The workflow option is no longer used.
         */
        @Deprecated
        public CreateProjectRequestBuilder withWorkflow(WorkflowOptions workflow)
        {
            // The argument is ignored: build still sends the GH key whatever option is passed, and
            // only this warning is logged.
            LOGGER.warn("CreateProjectRequestBuilder#withWorkflow does nothing! Please stop using this.");
            return this;
        }

        public CreateProjectRequestBuilder withKey(String key)
        {
            this.projectKey = key;
            return this;
        }

        public CreateProjectRequestBuilder withLead(String user)
        {
            this.projectLeadUserName = user;
            return this;
        }

        public CreateProjectRequestBuilder withProjectName(String projectName)
        {
            this.projectName = projectName;
            return this;
        }

        public CreateProjectRequestBuilder withPreset(String preset)
        {
            this.preset = preset;
            return this;
        }

        /**
         * Copies the current values into a new request on each call. One builder can therefore
         * produce several requests, and later with calls do not change requests already built.
         */
        public CreateProjectRequest build()
        {
            CreateProjectRequest request = new CreateProjectRequest();
            request.preset = this.preset;
            request.projectKey = this.projectKey;
            request.projectName = this.projectName;
            request.projectLeadUserName = this.projectLeadUserName;
            request.workflowOption = this.workflowOption;
            request.sampleData = this.sampleData;
            return request;
        }
    }

    /**
     * Its fields are filled only by the builder through the private constructor; code outside
     * WelcomeClient can read them only through the getters.
     */
    public static class CreateProjectRequest
    {
        private String projectName;
        private String projectKey;
        private String projectLeadUserName;
        private String preset;
        private String workflowOption;
        private Boolean sampleData;

        private CreateProjectRequest()
        {
        }

        public String getProjectName()
        {
            return projectName;
        }

        public String getProjectKey()
        {
            return projectKey;
        }

        public String getProjectLeadUserName()
        {
            return projectLeadUserName;
        }

        public String getPreset()
        {
            return preset;
        }

        public String getWorkflowOption()
        {
            return workflowOption;
        }

        public Boolean getSampleData()
        {
            return sampleData;
        }
    }
}
