/*
 * Backdoor control that reads the local gadget directory as JSON and turns each array element into
 * a GadgetDirectoryEntry with six string fields. getGadgetDirectoryEntries fetches the reply as
 * text and parses it into a JSONArray, then asGadgetCollection copies the fields element by
 * element in array order.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.util.json.JSONArray;
import com.atlassian.jira.util.json.JSONException;
import com.atlassian.jira.util.json.JSONObject;
import com.google.common.collect.Lists;
import com.sun.jersey.api.client.WebResource;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class GadgetDirectoryControl extends BackdoorControl<GadgetDirectoryControl> {

    @Inject
    public GadgetDirectoryControl(JiraTestedProduct product)
    {
        super(product);
    }

    public Collection<GadgetDirectoryEntry> getGadgetDirectoryEntries() {
        final WebResource resource = createResourceForPath("config")
                .path("directoryitems/local");
        try {
            // The body is fetched as a plain string and parsed here; if it is not a JSON array,
            // the JSONException is caught and the method returns null, not an empty collection.
            final String result = resource.accept("application/json")
                    .get(String.class);
            return asGadgetCollection(new JSONArray(result));
        } catch (JSONException e) {
            return null;
        }
    }

    private List<GadgetDirectoryEntry> asGadgetCollection(JSONArray array) {
        List<GadgetDirectoryEntry> gadgetDirectoryEntries = Lists.newArrayList();
        // One entry per array index, so an empty array yields an empty list; optString lets a
        // missing key fall back to a default string instead of throwing.
        for (int i = 0; i < array.length(); i++) {
            final JSONObject jsonObject = array.optJSONObject(i);
            GadgetDirectoryEntry gadgetDirectoryEntry = new GadgetDirectoryEntry();
            gadgetDirectoryEntry.id = jsonObject.optString("id");
            gadgetDirectoryEntry.titleLabel = jsonObject.optString("titleLabel");
            gadgetDirectoryEntry.titleUri = jsonObject.optString("titleUri");
            gadgetDirectoryEntry.authorLabel = jsonObject.optString("authorLabel");
            gadgetDirectoryEntry.description = jsonObject.optString("description");
            gadgetDirectoryEntry.specUri = jsonObject.optString("specUri");

            gadgetDirectoryEntries.add(gadgetDirectoryEntry);
        }
        return gadgetDirectoryEntries;
    }

    public static class GadgetDirectoryEntry {
        public String id;
        public String titleLabel;
        public String titleUri;
        public String authorLabel;
        public String description;
        public String specUri;
    }
}
