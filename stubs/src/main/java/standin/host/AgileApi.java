// Stand-in of the host: its public agile API (/rest/agile/1.0/), every answer computed from the
// boards, sprints, issues and versions that standin.host.Boards keeps; lists page by startAt and maxResults.
package standin.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TimeZone;
import java.util.function.Predicate;

import static standin.host.Boards.first;
import static standin.host.Boards.num;
import static standin.host.Boards.object;
import static standin.host.Boards.refuse;
import static standin.host.Boards.str;

final class AgileApi
{
    private final Boards boards;
    private final Issues issues;
    private final String baseUrl;

    AgileApi(Boards boards, Issues issues, String baseUrl)
    {
        this.boards = boards;
        this.issues = issues;
        this.baseUrl = baseUrl;
    }

    /** The answer to a call below /rest/agile/1.0/ (JSON null for no content), or null when the plain store answers it. */
    JsonElement answer(String method, String path, Map<String, List<String>> query, JsonObject body)
    {
        String[] segments = path.split("/");
        long board = segments.length > 1 && segments[1].matches("\\d+") ? Long.parseLong(segments[1]) : 0;
        String route = method + " " + path.replaceAll("/\\d+", "/#");
        switch (route)
        {
            // Every board is listed and then paged; the host's agile API can also narrow this list
            // by the type, name and project query parameters, which this stub does not read.
            case "GET board":
                JsonArray all = new JsonArray();
                boards.views(null).forEach(view -> all.add(board(boards.editModel(num(view, "id")))));
                return Boards.page(object("values", all), query);
            case "POST board":
                refuse(!"scrum".equals(str(body, "type")) && !"kanban".equals(str(body, "type")), "The board type " + str(body, "type") + " is not scrum or kanban.");
                refuse(num(body, "filterId") == 0, "A board needs a filter.");
                JsonObject filter;
                try
                {
                    filter = boards.filter(num(body, "filterId"));
                }
                catch (NoSuchElementException e)
                {
                    throw new IllegalArgumentException(e.getMessage());
                }
                return board(boards.editModel(num(boards.createBoard(str(body, "name"), null, "scrum".equals(str(body, "type")), filter), "id")));
            case "GET board/#":
                return board(boards.editModel(board));
            case "DELETE board/#":
                boards.deleteBoard(board);
                return JsonNull.INSTANCE;
            case "GET board/#/configuration":
                return configuration(boards.editModel(board));
            case "GET board/#/sprint":
                JsonObject model = boards.editModel(board);
                refuse(!model.get("sprintSupportEnabled").getAsBoolean(), "The board " + board + " does not support sprints.");
                JsonArray sprints = new JsonArray();
                for (JsonElement sprint : boards.sprints(board))
                {
                    if (!query.containsKey("state") || first(query, "state").toUpperCase(Locale.ENGLISH).contains(str(sprint, "state")))
                    {
                        sprints.add(sprint(sprint.getAsJsonObject()));
                    }
                }
                return Boards.page(object("values", sprints), query);
            case "GET board/#/epic":
                JsonArray epics = new JsonArray();
                for (JsonObject epic : boards.boardIssues(board, null))
                {
                    if (Issues.isEpic(epic))
                    {
                        epics.add(epic(epic));
                    }
                }
                return Boards.page(object("values", epics), query);
            case "GET board/#/version":
                JsonArray versions = new JsonArray();
                for (String key : boards.projects(board))
                {
                    boards.versions(str(boards.need("/rest/api/2/project/" + key, "No project " + key), "id")).forEach(versions::add);
                }
                return Boards.page(object("values", versions), query);
            case "GET board/#/project":
                JsonArray projects = new JsonArray();
                for (String key : boards.projects(board))
                {
                    JsonObject project = boards.need("/rest/api/2/project/" + key, "No project " + key);
                    projects.add(object("id", str(project, "id"), "key", key, "name", str(project, "name"), "self", baseUrl + "/rest/api/2/project/" + str(project, "id")));
                }
                return Boards.page(object("values", projects), query);
            case "GET board/#/issue":
                return issues(board, query, issue -> true);
            case "GET board/#/backlog":
                return issues(board, query, issue -> !issues.done(issue) && boards.openSprint(issue) == null);
            case "GET board/#/sprint/#/issue":
                long sprint = boards.sprint(Long.parseLong(segments[3])).get("id").getAsLong();
                return issues(board, query, issue -> Issues.sprintIds(issue).contains(sprint));
            case "GET board/#/epic/#/issue":
                JsonObject epic = issues.get(new JsonPrimitive(segments[3]));
                refuse(!Issues.isEpic(epic), "The issue " + segments[3] + " is no epic.");
                return issues(board, query, issue -> str(epic, "key").equals(str(Issues.fields(issue), Issues.EPIC)));
            case "GET board/#/epic/none/issue":
                return issues(board, query, issue -> !Issues.isEpic(issue) && str(Issues.fields(issue), Issues.EPIC) == null);
            case "POST backlog/issue":
                for (JsonElement ref : body.getAsJsonArray("issues"))
                {
                    boards.setSprint(issues.get(ref), null);
                }
                return JsonNull.INSTANCE;
            default:
                return null;
        }
    }

    private JsonObject board(JsonObject model)
    {
        return object("id", num(model, "id"), "self", baseUrl + "/rest/agile/1.0/board/" + num(model, "id"), "name", str(model, "name"),
                "type", model.get("sprintSupportEnabled").getAsBoolean() ? "scrum" : "kanban");
    }

    private JsonObject configuration(JsonObject model)
    {
        JsonArray columns = new JsonArray();
        for (JsonElement column : model.getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns"))
        {
            JsonArray statuses = new JsonArray();
            column.getAsJsonObject().getAsJsonArray("mappedStatuses").forEach(status -> statuses.add(object("id", str(status, "id"), "self", baseUrl + "/rest/api/2/status/" + str(status, "id"))));
            columns.add(object("name", str(column, "name"), "statuses", statuses));
        }
        JsonObject estimate = model.getAsJsonObject("estimationStatisticConfig").getAsJsonObject("currentEstimationStatistic");
        JsonObject filter = model.getAsJsonObject("filterConfig");
        // The column constraint is always issueCount and the rank field always 10001 here, whereas
        // the host reports the board's own constraint setting and the rank field id its site
        // assigned.
        JsonObject configuration = object("id", num(model, "id"), "name", str(model, "name"), "self", baseUrl + "/rest/agile/1.0/board/" + num(model, "id") + "/configuration",
                "filter", object("id", str(filter, "id"), "self", baseUrl + "/rest/api/2/filter/" + str(filter, "id")),
                "columnConfig", object("columns", columns, "constraintType", "issueCount"),
                "estimation", str(estimate, "fieldId") == null ? object("type", "none") : object("type", "field", "field", object("fieldId", str(estimate, "fieldId"), "displayName", str(estimate, "name"))),
                "ranking", object("rankCustomFieldId", 10001));
        JsonElement subqueries = model.has("subqueryConfig") ? model.getAsJsonObject("subqueryConfig").get("subqueries") : null;
        if (subqueries != null && subqueries.getAsJsonArray().size() > 0)
        {
            configuration.add("subQuery", object("query", str(subqueries.getAsJsonArray().get(0), "query")));
        }
        return configuration;
    }

    private JsonObject sprint(JsonObject sprint)
    {
        JsonObject json = object("id", num(sprint, "id"), "self", baseUrl + "/rest/agile/1.0/sprint/" + num(sprint, "id"), "state", str(sprint, "state").toLowerCase(Locale.ENGLISH),
                "name", str(sprint, "name"), "originBoardId", num(sprint, "rapidViewId"));
        for (String name : new String[] {"startDate", "endDate", "completeDate"})
        {
            Date date = Boards.date(str(sprint, name));
            if (date != null)
            {
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                json.addProperty(name, iso.format(date));
            }
        }
        if (str(sprint, "goal") != null)
        {
            json.add("goal", sprint.get("goal"));
        }
        return json;
    }

    private JsonObject epic(JsonObject epic)
    {
        JsonObject fields = Issues.fields(epic);
        // Every epic gets the colour key color_4 here; the host gives each epic the colour that is
        // set on it.
        return object("id", num(epic, "id"), "key", str(epic, "key"), "self", baseUrl + "/rest/agile/1.0/epic/" + num(epic, "id"),
                "name", str(fields, Issues.EPIC_NAME) != null ? str(fields, Issues.EPIC_NAME) : str(fields, "summary"), "summary", str(fields, "summary"),
                "color", object("key", "color_4"), "done", issues.done(epic));
    }

    /** A page of the board's issues that pass the test, with their sprints and epic as the agile API shows them. */
    private JsonObject issues(long board, Map<String, List<String>> query, Predicate<JsonObject> test)
    {
        JsonArray found = new JsonArray();
        for (JsonObject issue : boards.boardIssues(board, null))
        {
            if (test.test(issue))
            {
                // Only summary, status, sprint, closedSprints and epic are filled, and the jql and
                // fields query parameters are not read; the host's agile API filters by jql and
                // returns the other fields of each issue too.
                JsonObject fields = object("summary", str(Issues.fields(issue), "summary"), "status", Issues.fields(issue).get("status"));
                JsonArray closed = new JsonArray();
                for (long id : Issues.sprintIds(issue))
                {
                    JsonObject sprint = boards.sprintOrNull(id);
                    if (sprint != null && str(sprint, "state").equals("CLOSED"))
                    {
                        closed.add(sprint(sprint));
                    }
                }
                if (boards.openSprint(issue) != null)
                {
                    fields.add("sprint", sprint(boards.openSprint(issue)));
                }
                if (closed.size() > 0)
                {
                    fields.add("closedSprints", closed);
                }
                if (str(Issues.fields(issue), Issues.EPIC) != null)
                {
                    fields.add("epic", epic(issues.get(Issues.fields(issue).get(Issues.EPIC))));
                }
                found.add(object("id", str(issue, "id"), "key", str(issue, "key"), "self", baseUrl + Issues.ISSUES + "/" + str(issue, "id"), "fields", fields));
            }
        }
        JsonObject page = Boards.page(object("values", found), query);
        page.add("issues", page.remove("values"));
        page.remove("isLast");
        return page;
    }
}
