/*
 * Fetches the attachments of a single issue by building the client base path followed by
 * xboard/issue/{key or id}/attachments and mapping the body to Attachments. Callers can pass
 * either raw environment data or an injected tested product, and both constructors hand that
 * straight to the superclass.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.Attachments;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class AttachmentsClient extends RestEndPointClient<AttachmentsClient>
{
    public AttachmentsClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public AttachmentsClient(JiraTestedProduct jira)
    {
        super(jira);
    }

    @Override
    protected WebResource addClientPath(WebResource resource)
    {
        return resource.path("xboard").path("issue");
    }

    public Response<Attachments> getAttachments(final String issueKeyOrId) {
        WebResource resource = createResource().path(issueKeyOrId).path("attachments");
        return get(resource, Attachments.class);
    }
}
