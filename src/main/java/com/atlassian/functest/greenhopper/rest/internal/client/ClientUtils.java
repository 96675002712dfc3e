package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.api.ManagedCustomFields;
import com.atlassian.functest.greenhopper.rest.api.ManagedCustomFieldsClient;
import com.atlassian.functest.greenhopper.rest.api.rank.RankResponse;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidView;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.CreatePresetsRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.CreateResponse;
import com.atlassian.functest.greenhopper.rest.internal.model.issue.UpdateFieldRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintRankRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.StartSprintModel;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.StartSprintRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.UpdateSprintRequest;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.rest.api.issue.IssueCreateResponse;
import com.atlassian.jira.rest.api.issue.IssueFields;
import com.atlassian.jira.rest.api.issue.IssueUpdateRequest;
import com.atlassian.jira.rest.api.issue.ResourceRef;
import com.atlassian.jira.rest.api.util.StringList;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.restclient.Issue;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.atlassian.jira.testkit.client.restclient.TransitionsClient;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;

import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertNoContent;
import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertThat;

/**
 * Various methods that make other client calls and check the statuses fall into place
 */
public class ClientUtils {

    @Inject
    private DetailsViewClient detailsViewClient;

    @Inject
    private RapidViewClient rapidViewClient;

    @Inject
    private SprintClient sprintClient;

    @Inject
    private SprintRankClient sprintRankClient;

    @Inject
    private StartSprintClient startSprintClient;

    @Inject
    private ManagedCustomFieldsClient managedCustomFieldsClient;

    /**
     * These two are set by both constructors; the injected fields above are only filled by the
     * environment data constructor or by injection.
     */
    private IssueClient issueClient;
    private TransitionsClient transitionsClient;

    public ClientUtils(JIRAEnvironmentData envData) {
        sprintClient = new SprintClient(envData);
        sprintRankClient = new SprintRankClient(envData);
        startSprintClient = new StartSprintClient(envData);
        issueClient = new IssueClient(envData);
        detailsViewClient = new DetailsViewClient(envData);
        transitionsClient = new TransitionsClient(envData);
        rapidViewClient = new RapidViewClient(envData);
        managedCustomFieldsClient = new ManagedCustomFieldsClient(envData);
    }

    /**
     * Only the issue and transitions clients are built here; the other clients rely on field
     * injection, and any still null fail with a NullPointerException when used.
     */
    @Inject
    public ClientUtils(JiraTestedProduct jira) {
        com.atlassian.jira.webtests.util.JIRAEnvironmentData envData = jira.environmentData();
        issueClient = new IssueClient(envData);
        transitionsClient = new TransitionsClient(envData);
    }

    /**
     * Creates a scrum board and asserts that it does so successfully
     * @param boardName
     * @param projectIds
     * @return
     */
    public Long createScrumBoard(String boardName, Long... projectIds) {
        return createBoard(boardName, "scrum", projectIds);
    }

    /**
     * Creates a Kanban board and asserts that it does so successfully
     * @param boardName
     * @param projectIds
     * @return
     */
    public Long createKanbanBoard(String boardName, Long... projectIds) {
        return createBoard(boardName, "kanban", projectIds);
    }

    /**
     * Shared by the scrum and kanban helpers; type is passed straight through as the preset name.
     */
    private Long createBoard(String boardName, String type, Long... projectIds) {
        final CreatePresetsRequest createPresetsRequest = new CreatePresetsRequest()
                .name(boardName)
                .projectIds(projectIds)
                .preset(type);
        final Response<CreateResponse> createResponseResultEntry = rapidViewClient.postCreateViewPresets(createPresetsRequest);

        assertOk(createResponseResultEntry);
        // A 200 with an empty body would otherwise surface later as a NullPointerException on the
        // id.
        assertThat("Create board request should have been successful", createResponseResultEntry.body, notNullValue());

        return createResponseResultEntry.body.id;
    }

    /**
     * Create a sprint and asserts that it does so successfully
     * @param sprintName
     * @param boardId
     * @return
     */
    public SprintModel createSprint(String sprintName, Long boardId)
    {
        return assertOk(sprintClient.createSprint(boardId, sprintName));
    }

    /**
     * Create a sprint, then sets its dates with an update
     * @param sprintName
     * @param boardId
     * @param startDate
     * @param endDate
     * @return
     */
    public SprintModel createSprint(String sprintName, Long boardId, DateTime startDate, DateTime endDate)
    {
        // English locale keeps the month and AM/PM text stable on any machine, e.g. 5 March 2024
        // 14:30 becomes "05/Mar/24 2:30 PM".
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yy h:mm aa", Locale.ENGLISH);
        final String startDateString = sdf.format(startDate.toDate());
        final String endDateString = sdf.format(endDate.toDate());

        // Unlike the single-date overload, neither the create nor the update status is asserted,
        // so a failure shows up as a null body or a NullPointerException.
        Response<SprintModel> sprint = sprintClient.createSprint(boardId, sprintName);
        UpdateSprintRequest updateSprintRequest = new UpdateSprintRequest(sprintName, startDateString, endDateString, null);
        final Response<SprintModel> sprintModelResponse = sprintClient.updateSprint(sprint.body.id, updateSprintRequest);
        return sprintModelResponse.body;
    }

    /**
     * Create a sprint and assigns some default dates to it
     * @param sprintName
     * @param boardId
     * @return
     */
    public SprintModel createSprintWithDates(String sprintName, Long boardId) {
        final SprintModel sprintModel = createSprint(sprintName, boardId);
        return setDefaultSprintDates(sprintModel.id, boardId);
    }

    /**
     * Overwrites name and goal as well as the dates, because every field of the update request is
     * taken from the start sprint modal.
     */
    public SprintModel setDefaultSprintDates(Long sprintId, Long boardId) {
        // Set the dates to the values provided by the start sprint modal
        final Response<StartSprintModel> startSprintModelResponse = startSprintClient.getStartSprintModel(boardId, sprintId);
        assertThat(startSprintModelResponse.statusCode, is(200));
        final StartSprintModel startSprintModel = startSprintModelResponse.body;

        // Now update the sprint with the default dates
        UpdateSprintRequest editSprintRequest = new UpdateSprintRequest();
        editSprintRequest.name = startSprintModel.defaultName;
        editSprintRequest.startDate = startSprintModel.defaultStartDate;
        editSprintRequest.endDate = startSprintModel.defaultEndDate;
        editSprintRequest.goal = startSprintModel.goal;

        final Response<SprintModel> updateSprintResponse = sprintClient.updateSprint(sprintId, editSprintRequest);
        assertThat(updateSprintResponse.statusCode, is(200));
        return updateSprintResponse.body;
    }

    /**
     * Creates a sprint with the given name and no start or end date. Then adds the specified issues to it and starts it
     *
     * Span operations:
     *
     *          1. Creates a sprint with the given name and no start or end date
     *          2. Adds a list of issue keys to the newly created sprint
     *          3. Starts the sprint through the use of the "startSprint" modal.
     *
     *          NOTE: the sprint is started with the start sprint default values that are returned by the backend
     *
     * @param sprintName
     * @param boardId
     * @param issueKeysForSprint
     * @return
     */
    public SprintModel createAndStartSprint(String sprintName, Long boardId, String... issueKeysForSprint) {
        return createAndStartSprint(sprintName, null, null, boardId, null, issueKeysForSprint);
    }

    /**
     * No status is asserted here; if the modal call fails, its body is null and the request built
     * from it is likely to fail.
     */
    public SprintModel startSprint(Long rapidViewId, Long sprintId) {
        // Use the start sprint modal to get default values
        StartSprintModel startSprintModel = startSprintClient.getStartSprintModel(rapidViewId, sprintId).body;

        final StartSprintRequest startSprintRequest = StartSprintRequest.create(startSprintModel);
        Response<SprintModel> sprintModelResponse = startSprintClient.startSprint(startSprintRequest);
        return sprintModelResponse.body;
    }

    /**
     * Creates a sprint and adds the specified issues to it. Then starts the sprint with the values
     * suggested by the start sprint modal
     *
     * Span operations:
     *
     *          1. Creates a sprint
     *          2. Updates the name, start date, end date and goal of the sprint
     *          3. Adds a list of issue keys to the newly created sprint
     *          4. Starts the sprint through the use of the "startSprint" modal
     *
     * @param sprintName
     * @param startDate
     * @param endDate
     * @param boardId
     * @param issueKeysForSprint
     * @return
     */
    public SprintModel createAndStartSprint(String sprintName, String startDate, String endDate, Long boardId, String goal, String... issueKeysForSprint) {
        // Dates given here are only stored on the sprint; the start request below uses the modal
        // defaults instead.
        SprintModel sprintModel = createSprintAndAddIssues(sprintName, startDate, endDate, boardId, goal, issueKeysForSprint);

        // Fetch the default values of the start sprint modal
        final Response<StartSprintModel> startSprintModelResponse = startSprintClient.getStartSprintModel(boardId, sprintModel.id);
        assertThat(startSprintModelResponse.statusCode, is(200));
        // Okay, now we have the default values for the start sprint modal - lets fill them in and start the sprint
        final StartSprintModel startSprintModel = startSprintModelResponse.body;

        StartSprintRequest startSprintRequest = new StartSprintRequest();
        startSprintRequest.sprintId = sprintModel.id;
        startSprintRequest.rapidViewId = startSprintModel.rapidViewId;
        startSprintRequest.name = startSprintModel.defaultName;
        startSprintRequest.startDate = startSprintModel.defaultStartDate;
        startSprintRequest.endDate = startSprintModel.defaultEndDate;
        // The goal comes from the modal, which reflects the goal just saved, rather than from the
        // goal parameter directly.
        startSprintRequest.goal = startSprintModel.goal;

        final Response<SprintModel> startSprintResponse = startSprintClient.startSprint(startSprintRequest);
        assertThat(startSprintResponse.statusCode, is(200));
        return startSprintResponse.body;
    }

    /**
     * Create sprint and add issueKeysForSprint to sprint via API
     *
     * @param sprintName Name of sprint to create
     * @param boardId RapidView ID to create the sprint in
     * @param issueKeysForSprint Which issues to add to the sprint
     * @return
     */
    public SprintModel createSprintAndAddIssues(String sprintName, Long boardId, String... issueKeysForSprint) {
        return createSprintAndAddIssues(sprintName, null, null, boardId, null, issueKeysForSprint);
    }

    /**
     * Create sprint and add issueKeysForSprint to sprint via API
     *
     * @param sprintName Name of sprint to create
     * @param startDate
     * @param endDate
     * @param boardId RapidView ID to create the sprint in
     * @param goal
     * @param issueKeysForSprint Which issues to add to the sprint
     * @return
     */
    public SprintModel createSprintAndAddIssues(String sprintName, String startDate, String endDate, Long boardId, String goal, String... issueKeysForSprint) {
        // The sprint is created without a name and then renamed by the update, so a null
        // sprintName leaves whatever name the server chose.
        Response<SprintModel> sprintResponse = sprintClient.createSprint(boardId);
        assertThat(sprintResponse.statusCode, is(200));
        final Long sprintId = sprintResponse.body.id;

        UpdateSprintRequest updateSprintRequest = new UpdateSprintRequest();
        updateSprintRequest.name = sprintName;
        updateSprintRequest.startDate = startDate;
        updateSprintRequest.endDate = endDate;
        updateSprintRequest.goal = goal;
        // Null dates and goal are sent as is, which is how the shorter overload creates a sprint
        // with no dates.
        Response<SprintModel> sprintUpdateResponse = sprintClient.updateSprint(sprintId, updateSprintRequest);
        assertThat(sprintUpdateResponse.statusCode, is(200));

        final SprintRankRequest sprintRankRequest = new SprintRankRequest();
        sprintRankRequest.sprintId = sprintId;
        // With no issue keys this still sends a rank request with an empty list and asserts a 200.
        sprintRankRequest.idOrKeys.addAll(Lists.newArrayList(issueKeysForSprint));
        Response<RankResponse> sprintRankResponse = sprintRankClient.updateSprintAndRank(sprintRankRequest);
        assertThat(sprintRankResponse.statusCode, is(200));

        // Returns the state after the update; issues added by the rank call are not reflected in
        // this model.
        return sprintUpdateResponse.body;
    }

    public void addIssuesToSprint(Long sprintId, String... issueKeys) {
        final SprintRankRequest sprintRankRequest = new SprintRankRequest();
        sprintRankRequest.sprintId = sprintId;
        sprintRankRequest.idOrKeys.addAll(Lists.newArrayList(issueKeys));
        Response<RankResponse> response = sprintRankClient.updateSprintAndRank(sprintRankRequest);
        assertThat(response.statusCode, is(200));
    }

    public IssueCreateResponse createIssue(String issueType, String projectKey, String summary) {
        return createIssue(issueType, projectKey, summary, null, null);
    }

    public String getIssueKey(Long issueId) {
        return issueClient.get(issueId.toString(), Issue.Expand.names).key;
    }

    /**
     *
     * @param issueType such as Bug, Epic, Story, etc (not sub-task)
     * @param projectKey
     * @param summary
     * @param epicLabelFieldId This is the custom field id of the epic label field. If the epicLabelFieldId is `null` then this is not an epic
     * @param epicLabel This is the epics label
     * @return
     */
    public IssueCreateResponse createIssue(String issueType, String projectKey, String summary, Long epicLabelFieldId, String epicLabel) {
        // Guards against the injection constructor only when issueClient is null, which both
        // constructors prevent.
        assertThat("This method can only be used if ClientUtils has been created using the environment data constructor.", issueClient, notNullValue());
        IssueFields fields = new IssueFields();
        fields.project(ResourceRef.withKey(projectKey));
        fields.summary(summary);
        fields.issueType(ResourceRef.withName(issueType));

        // A null field id means no epic label is set, so the same method serves plain issues and
        // epics.
        if(epicLabelFieldId != null) {
            fields.customField(epicLabelFieldId, epicLabel);
        }

        IssueUpdateRequest req = new IssueUpdateRequest();
        req.fields(fields);
        return issueClient.create(req);
    }

    public Response deleteIssue(String issueKeyOrId) {
        return issueClient.delete(issueKeyOrId, null);
    }

    /**
     * Creates an issue of type "Story" with the specified summary and story points
     *
     * @param projectKey The key of the project to create the story in
     * @param summary The summary text of the story
     * @param storyPoints The value that the story points will be set to
     * @param storyPointsCustomFieldId The field id of the story points field
     *
     * @return The response of the createIssue call
     */
    public IssueCreateResponse createStoryWithPoints(String projectKey, String summary, String storyPoints, String storyPointsCustomFieldId) {
        // Assumes that the project has a story issue type
        final IssueCreateResponse response = createIssue("Story", projectKey, summary);
        // Story points go through the details view endpoint instead of the issue create call, so
        // this is a second request after the issue exists.
        setStatisticValue(response.key, storyPointsCustomFieldId, storyPoints);
        return response;
    }

    /**
     * Creates a subtask issue with the specified summary
     *
     * @param parentKey The key of the parent issue to which a subtask will be created
     * @param summary The summary text of the subtask
     * @return The response of the createIssue call
     */
    public IssueCreateResponse createSubTask(String parentKey, String summary) {
        return createSubTask("Sub-task", parentKey, summary);
    }

    public IssueCreateResponse createSubTask(String subTaskTypeName, String parentKey, String summary) {
        IssueFields fields = new IssueFields();
        fields.issueType(ResourceRef.withName(subTaskTypeName));
        // The project key is taken as everything before the first hyphen, e.g. "ABC-12" gives
        // "ABC"; a key with no hyphen makes indexOf return -1 and substring throws.
        String projectKey = parentKey.substring(0, parentKey.indexOf("-"));
        fields.project(ResourceRef.withKey(projectKey));
        fields.parent(ResourceRef.withKey(parentKey));
        fields.summary(summary);

        IssueUpdateRequest req = new IssueUpdateRequest();
        req.fields(fields);
        // The create response is returned without a status assertion, unlike the board and sprint
        // helpers.
        return issueClient.create(req);
    }

    /**
     * Creates an Issue of type "Epic" with the specified summary
     *
     * @param projectKey The key of the project to create the epic in
     * @param summary The summary text of the epic
     * @param epicLabelFieldId The custom field id of epic label
     * @param epicLabel The epic label
     * @return The response of the createIssue call
     */
    public IssueCreateResponse createEpic(String projectKey, String summary, Long epicLabelFieldId, String epicLabel) {
        return createIssue("Epic", projectKey, summary, epicLabelFieldId, epicLabel);
    }

    /**
     * Adds the specified `issueKey` to the specified `epicKey` epic
     *
     * @param issueKey The key of the issue to add to the Epic
     * @param epicLinkFieldId The custom field id of the epic link field
     * @param epicKey The key of the epic
     */
    public void addIssueToEpic(String issueKey, Long epicLinkFieldId, String epicKey) {
        // This checks transitionsClient, which both constructors set, so it always passes.
        assertThat("This method can only be used if ClientUtils has been created using the environment data constructor.", transitionsClient, notNullValue());
        final IssueUpdateRequest issueUpdateRequest = new IssueUpdateRequest();
        final IssueFields issueFields = new IssueFields();
        issueFields.customField(epicLinkFieldId, epicKey);
        issueUpdateRequest.fields(issueFields);
        issueClient.update(issueKey, issueUpdateRequest);
    }

    /**
     * Adds the specified `issueKey` to the specified version
     *
     * @param issueKey The key of the issue to add to the version
     * @param versionId The ID of the version to add the issue to
     */
    public void addIssueToVersion(String issueKey, Long versionId) {
        assertThat("This method can only be used if ClientUtils has been created using the environment data constructor.", transitionsClient, notNullValue());
        final IssueUpdateRequest issueUpdateRequest = new IssueUpdateRequest();
        final IssueFields issueFields = new IssueFields();
        // Sets fixVersions to this one version, which replaces any fix versions already on the
        // issue.
        issueFields.fixVersions(ResourceRef.withId(String.valueOf(versionId)));
        issueUpdateRequest.fields(issueFields);
        issueClient.update(issueKey, issueUpdateRequest);
    }

    /**
     * Transitions an issue using the specified transition ID
     *
     * @param issueKey The key of the issue to transition
     * @param transitionId The ID of the transition to apply
     */
    public void transitionIssue(String issueKey, String transitionId) {
        assertThat("This method can only be used if ClientUtils has been created using the environment data constructor.", transitionsClient, notNullValue());
        final IssueUpdateRequest updateRequest = new IssueUpdateRequest();
        updateRequest.transition(ResourceRef.withId(transitionId));
        // A transition succeeds with 204 No Content, not 200.
        assertNoContent(transitionsClient.postResponse(issueKey, updateRequest));
    }

    /**
     * Change the issue issue type to a non-subtask issue type
     *
     * @param issueKey The key of the issue whose type will be changed
     * @param newIssueType The name of the new issue type
     */
    public void changeIssueType(String issueKey, String newIssueType) {
        assertThat("This method can only be used if ClientUtils has been created using the environment data constructor.", transitionsClient, notNullValue());
        IssueUpdateRequest updateRequest = new IssueUpdateRequest();
        final IssueFields fields = new IssueFields();
        fields.issueType(ResourceRef.withName(newIssueType));
        updateRequest.fields(fields);

        issueClient.update(issueKey, updateRequest);
    }

    /**
     * Change a standalone issue into a sub task of the specified parent
     *
     * @param issueKey The key of the issue whose type will be changed
     * @param newParentKey The key of the parent task that this new subtask will belong to
     */
    public void changeIssueToSubtask(String issueKey, String newParentKey) {
        assertThat("This method can only be used if ClientUtils has been created using the environment data constructor.", transitionsClient, notNullValue());
        IssueUpdateRequest updateRequest = new IssueUpdateRequest();

        final IssueFields fields = new IssueFields();
        // The subtask type name is fixed as "Sub-task"; a project using another name needs the
        // update sent by hand.
        fields.issueType(ResourceRef.withName("Sub-task")).parent(ResourceRef.withKey(newParentKey));
        updateRequest.fields(fields);

        issueClient.update(issueKey, updateRequest);
    }

    /**
     * Change a subtask into a standalone issue
     *
     * @param issueKey The key of the issue whose type will be changed
     * @param issueType Issue Type eg "Task","Bug","Story" ect
     */
    public void changeSubtaskToIssue(String issueKey, String issueType) {
        assertThat("This method can only be used if ClientUtils has been created using the environment data constructor.", transitionsClient, notNullValue());
        IssueUpdateRequest updateRequest = new IssueUpdateRequest();
        final IssueFields fields = new IssueFields();
        fields.issueType(ResourceRef.withName(issueType));
        updateRequest.fields(fields);
        issueClient.update(issueKey, updateRequest);
    }

    /**
     * Move a subtask from one parent to another
     *
     * @param issueKey The key of the issue whose type will be changed
     * @param newParentKey The key of the Parent issue that will be assigned
     */
    public void changeSubtaskParent(String issueKey, String newParentKey) {
        assertThat("This method can only be used if ClientUtils has been created using the environment data constructor.", transitionsClient, notNullValue());
        IssueUpdateRequest updateRequest = new IssueUpdateRequest();
        final IssueFields fields = new IssueFields();
        // Only the parent changes; the issue type is left as it is.
        fields.parent(ResourceRef.withKey(newParentKey));
        updateRequest.fields(fields);
        issueClient.update(issueKey, updateRequest);
    }

    public String getCustomFieldValue(String issueKey, String customFieldId) {
        assertThat("This method can only be used if ClientUtils has been created using the environment data constructor.", transitionsClient, notNullValue());
        Issue result = issueClient.getPartially(issueKey, StringList.fromList(customFieldId));
        // Cast to String, so a field whose JSON value is a number or object throws
        // ClassCastException.
        return (String) result.fields.get(customFieldId);
    }

    public String getCustomFieldValue(String issueKey, Long customFieldId) {
        // Builds the REST field name, e.g. id 10004 becomes "customfield_10004".
        return getCustomFieldValue(issueKey, "customfield_" + customFieldId);
    }

    public void setCustomFieldValue(String issueKey, Long customFieldId, Object value) {
        final IssueUpdateRequest updateRequest = new IssueUpdateRequest();
        final IssueFields fields = new IssueFields();
        fields.customField(customFieldId, value);
        updateRequest.fields(fields);
        final Gson gson = new Gson();
        // Prints the JSON request to standard output so the payload shows in test logs.
        System.out.println(gson.toJson(updateRequest));
        issueClient.update(issueKey, updateRequest);
    }

    public void setStatisticValue(String issueKey, String statisticFieldId, String newStatisticValue) {
        assertOk(detailsViewClient.putUpdateFieldResponse(
                new UpdateFieldRequest()
                        .issueIdOrKey(issueKey)
                        .fieldId(statisticFieldId)
                        .newValue(newStatisticValue)
        ));
    }

    /**
     * The board name is fixed, so repeated calls create several boards called "Scrum Project".
     */
    public Response<CreateResponse> createScrumRapidView(Long projectId) {
        final CreatePresetsRequest request = new CreatePresetsRequest()
                .name("Scrum Project")
                .projectId(String.valueOf(projectId))
                .preset("scrum");
        return rapidViewClient.postCreateViewPresets(request);
    }

    public Long getManagedRankFieldId() {
        final ManagedCustomFields managedCustomFields = assertOk(managedCustomFieldsClient.getManagedCustomFields());
        final String customFieldIdStr = managedCustomFields.rankField.id;

        assertThat("We should have a custom field ID for this", customFieldIdStr, notNullValue());
        assertThat("Custom field ID should be in the format 'customfield_<number>'", customFieldIdStr, startsWith("customfield_"));
        // Parses the number after the first underscore, e.g. "customfield_10005" gives 10005.
        return Long.valueOf(customFieldIdStr.substring(customFieldIdStr.indexOf('_') + 1));
    }

    public Response<RapidView> getView(long rapidViewId)
    {
        return rapidViewClient.getView(rapidViewId);
    }
}
