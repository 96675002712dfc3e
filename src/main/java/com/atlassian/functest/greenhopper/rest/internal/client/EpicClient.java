/*
 * Test client for epic membership and epic lookup, rooted at the epics path. Adding issues sends a
 * PUT to the epic's own add path with the keys and two optional filter flags, and removing sends a
 * PUT to a shared remove path with only issue keys. Listing sends a GET with maxResults plus any
 * non-null filters and reads a FindEpicNamesResponse. The nested classes are the request and
 * response bodies, and the response nests epic names inside labelled lists.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.RestEndPointClient;
import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.google.common.collect.Lists;
import com.sun.jersey.api.client.WebResource;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class EpicClient extends RestEndPointClient<EpicClient> {

    /**
     * Creates a new RestEndPointClient with the given environment data.
     *
     * @param environmentData the data
     */
    public EpicClient(JIRAEnvironmentData environmentData) {
        super(environmentData);
    }

    @Inject
    public EpicClient(JiraTestedProduct product) {
        super(product);
    }

    @Override
    protected WebResource addClientPath(WebResource webResource) {
        return webResource.path("epics");
    }

    public Response<Void> addIssuesToEpic(String epicKey, String... issueKeys){
        // Short form that leaves ignoreEpics and ignoreSubtasks null in the request body rather
        // than choosing true or false.
        return this.addIssuesToEpic(epicKey, null, null, issueKeys);
    }

    public Response<Void> addIssuesToEpic(String epicKey, Boolean ignoreEpics, Boolean ignoreSubtasks, String... issueKeys){
        final AddIssuesToEpicRequest req = new AddIssuesToEpicRequest();
        // Arrays.asList wraps the varargs array as a fixed-size list, so the request holds the
        // caller's keys in the order given.
        req.issueKeys = Arrays.asList(issueKeys);
        req.ignoreEpics = ignoreEpics;
        req.ignoreSubtasks = ignoreSubtasks;

        final WebResource resource = createResource().path(epicKey).path("add");
        return put(resource, req);
    }

    public Response<Void> removeIssuesFromEpic(String... issueKeys){
        final RemoveIssuesFromEpicRequest req = new RemoveIssuesFromEpicRequest();
        req.issueKeys = Arrays.asList(issueKeys);

        // No epic key appears in this path; the request names only the issues, e.g. epics/remove
        // with keys ABC-1 and ABC-2.
        final WebResource resource = createResource().path("remove");
        return put(resource, req);
    }

    public Response<FindEpicNamesResponse> listEpics(String searchQuery, Integer maxResults, String projectKey) {
        // maxResults is required, since calling toString on null fails. With searchQuery "foo",
        // maxResults 10 and no project, the query becomes maxResults=10&searchQuery=foo.
        WebResource resource = createResource().queryParam("maxResults", maxResults.toString());
        if (projectKey != null) {
            resource = resource.queryParam("projectKey", projectKey);
        }
        if (searchQuery != null) {
            resource = resource.queryParam("searchQuery", searchQuery);
        }

        return get(resource, FindEpicNamesResponse.class);
    }

    public static class AddIssuesToEpicRequest extends AbstractModel {
        public List<String> issueKeys;
        public Boolean ignoreEpics;
        public Boolean ignoreSubtasks;
    }

    public static class RemoveIssuesFromEpicRequest extends AbstractModel {
        public List<String> issueKeys;
    }

    public static class FindEpicNamesResponse extends AbstractModel {
        /**
         * Starts as an empty list, so a newly created response holds an empty list rather than
         * null.
         */
        public List<EpicNameListModel> epicLists =  Lists.newLinkedList();

        public int total;
    }
    public static class EpicNameListModel extends AbstractModel {
        public String listDescriptor;
        public List<EpicNameModel> epicNames;
    }
    public static class EpicNameModel extends AbstractModel {
        public String key;
        public String name;
    }
}
