/*
 * Reads and writes settings under the userData resource. Quick-edit defaults live at
 * userData/quickEditDefaults: a GET reads them and a PUT replaces them. The user configuration is
 * read from userData/userConfig.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.QuickEditSettings;
import com.atlassian.functest.greenhopper.rest.internal.model.board.UserConfigModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.WebResource;

import java.util.List;

import javax.inject.Inject;

/**
 * REST Client for UserDataResources.
 */
public class UserDataClient extends RestEndPointClient<UserDataClient>
{
    public UserDataClient(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    @Inject
    public UserDataClient(JiraTestedProduct product)
    {
        super(product);
    }

    @Override
    protected WebResource addClientPath(final WebResource webResource)
    {
        return webResource.path("userData");
    }

    /**
     * Reads from the same path the PUT below writes to, so a test can store settings and read them
     * back.
     */
    public Response<QuickEditSettings> getQuickEditSettings()
    {
        final WebResource webResource = createResource().path("quickEditDefaults");
        return get(webResource, QuickEditSettings.class);
    }

    /**
     * Builds the whole QuickEditSettings body from the arguments, so each PUT carries all three
     * values together. There is no variant here that changes only one of them.
     */
    public Response<QuickEditSettings> putQuickEditSettings(final String issueTypeId, final List<String> fields,
        boolean useQuickForm)
    {
        final QuickEditSettings body = new QuickEditSettings();
        body.issueTypeId = issueTypeId;
        body.fields = fields;
        body.useQuickForm = useQuickForm;

        final WebResource webResource = createResource().path("quickEditDefaults");
        return put(webResource, QuickEditSettings.class, body);
    }

    public Response<UserConfigModel> getUserConfig()
    {
        final WebResource webResource = createResource().path("userConfig");
        return get(webResource, UserConfigModel.class);
    }
}
