package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.util.json.JSONException;
import com.atlassian.jira.util.json.JSONObject;
import com.sun.jersey.api.client.WebResource;

import javax.inject.Inject;

public class JiraSoftwareLicenseControl extends BackdoorControl<JiraSoftwareLicenseControl> {

    @Inject
    public JiraSoftwareLicenseControl(JiraTestedProduct product)
    {
        super(product);
    }

    public void set(String license) throws JSONException {
        final WebResource resource = createResourceForPath("plugins/applications")
                .path("installed/jira-software/license");
        // The body is a JSON object with a single licenseKey field holding the given text.
        final JSONObject licenseDetails = new JSONObject();
        licenseDetails.put("licenseKey", license);
        resource.accept("*/*")
                .type("application/vnd.atl.plugins+json")
                .post(licenseDetails.toString());
    }

    public JSONObject get() throws JSONException {
        final WebResource resource = createResourceForPath("plugins/applications")
                .path("installed/jira-software/license");
        final String result = resource.accept("*/*")
                .type("application/vnd.atl.plugins+json")
                .get(String.class);
        // Throws JSONException if the reply text is not a JSON object.
        return new JSONObject(result);
    }

    public void delete() throws JSONException {
        final WebResource resource = createResourceForPath("plugins/applications")
                .path("installed/jira-software/license");
        resource.accept("*/*")
                .type("application/vnd.atl.plugins+json")
                .delete();
    }
}
