// Stand-in of the host: what its agile boards do beyond the plain document store (boards and their
// settings, sprints, ranking, the backlog), working on the documents of the host's store.
package standin.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Boards
{
    private static final Gson GSON = new Gson();
    private static final String G = "/rest/greenhopper/1.0/";
    private static final String VIEW = G + "rapidview/";
    private static final String EDIT_MODEL = G + "rapidviewconfig/editmodel?rapidViewId=";
    private static final String BACKLOG = G + "xboard/plan/backlog/data?rapidViewId=";
    private static final String SPRINTS = G + "sprintquery/";
    private static final String DATE_FORMAT = "dd/MMM/yy h:mm a";
    private static final long DAY = 24 * 60 * 60 * 1000;
    private static final Pattern PROJECTS = Pattern.compile("(?i)project\\s*(?:=|in\\s*\\()\\s*([\\w\\s,]+)");
    private static final Pattern FIELDS = Pattern.compile("((?:cardlayout/\\d+/(\\w+))|(?:detailviewfield/\\d+))/(available|field)(?:/(\\d+))?(/move)?");

    private final Map<String, JsonElement> store;
    private final LongSupplier ids;

    Boards(Map<String, JsonElement> store, LongSupplier ids)
    {
        this.store = store;
        this.ids = ids;
    }

    /**
     * The answer to a request that a board behaviour handles (JSON null for no content), or null when
     * the plain store answers it. A missing item throws NoSuchElementException, a refused request
     * IllegalArgumentException.
     */
    JsonElement answer(String method, String path, String key, JsonElement sent) throws UnsupportedEncodingException
    {
        Map<String, List<String>> query = new HashMap<>();
        for (String param : key.contains("?") ? key.substring(key.indexOf('?') + 1).split("&") : new String[0])
        {
            String[] nameAndValue = param.split("=", 2);
            query.computeIfAbsent(nameAndValue[0], name -> new ArrayList<>()).add(URLDecoder.decode(nameAndValue.length > 1 ? nameAndValue[1] : "", "UTF-8"));
        }
        if (method.equals("GET") && path.startsWith("/rest/agile/1.0/") && (query.containsKey("startAt") || query.containsKey("maxResults"))
                && store.get(path) instanceof JsonObject && store.get(path).getAsJsonObject().has("values"))
        {
            return page(store.get(path).getAsJsonObject(), query);
        }
        if (!path.startsWith(G))
        {
            return null;
        }
        String rest = path.substring(G.length());
        List<Long> n = new ArrayList<>();
        StringBuilder route = new StringBuilder(method).append(' ');
        for (String segment : rest.split("/"))
        {
            boolean number = segment.matches("\\d+");
            if (number)
            {
                n.add(Long.valueOf(segment));
            }
            route.append(route.charAt(route.length() - 1) == ' ' ? "" : "/").append(number ? "#" : segment);
        }
        JsonObject body = sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        Matcher fields = FIELDS.matcher(rest);
        if (fields.matches())
        {
            return field(method, G + fields.group(1), fields.group(2), fields.group(3), fields.group(4), fields.group(5) != null, body);
        }
        long board = query.containsKey("rapidViewId") ? Long.parseLong(first(query, "rapidViewId")) : n.isEmpty() ? 0 : n.get(0);
        JsonObject sprint;
        switch (route.toString())
        {
            // boards
            case "GET rapidview":
                return object("views", views(null));
            case "GET rapidviews/list":
                if (query.containsKey("projectKey"))
                {
                    JsonArray views = views(null);
                    views.asList().removeIf(view -> !store.containsKey(EDIT_MODEL + num(view, "id"))
                            || !projects(str(editModel(num(view, "id")).get("filterConfig"), "query")).contains(first(query, "projectKey")));
                    return object("views", views);
                }
            case "GET rapidviews/viewsData":
            case "GET xboard/selectorData":
                JsonObject lists = store.get(path).getAsJsonObject().deepCopy();
                lists.add("rapidViews", views(first(query, "query")));
                return lists;
            case "POST rapidview/create/presets":
            case "POST rapidview/create/advanced":
                boolean scrum = "scrum".equals(str(body, rest.endsWith("presets") ? "preset" : "methodology"));
                JsonObject filter;
                if (rest.endsWith("presets"))
                {
                    StringBuilder keys = new StringBuilder();
                    for (JsonElement projectId : body.getAsJsonArray("projectIds"))
                    {
                        keys.append(keys.length() == 0 ? "" : ", ").append(str(need("/rest/api/2/project/" + projectId.getAsString(), "No project with id " + projectId), "key"));
                    }
                    filter = savedFilter(ids.getAsLong(), "Filter for " + str(body, "name"), "project in (" + keys + ") ORDER BY Rank ASC", "admin");
                }
                else
                {
                    filter = filter(num(body, "filterId"));
                }
                JsonObject view = createBoard(str(body, "name"), editModel(scrum ? 1 : 2), scrum, filter);
                return object("id", view.get("id"), "name", view.get("name"));
            case "PUT rapidview/#/copy":
                JsonObject original = editModel(board);
                return createBoard("Copy of " + str(original, "name"), original, original.get("sprintSupportEnabled").getAsBoolean(), original.getAsJsonObject("filterConfig"));
            case "DELETE rapidview/#":
                editModel(board);
                for (String document : new String[] {VIEW, EDIT_MODEL, SPRINTS, BACKLOG})
                {
                    store.remove(document + board);
                }
                return object("message", "The board " + board + " has been deleted.");
            // board settings
            case "PUT rapidviewconfig/name":
            case "PUT rapidviewconfig/boardadmins":
            case "PUT rapidviewconfig/estimation":
            case "PUT rapidviewconfig/columns":
            case "PUT rapidviewconfig/filter":
            case "PUT rapidviewconfig/showDaysInColumn":
            case "PUT rapidviewconfig/swimlaneStrategy":
            case "PUT rapidviewconfig/showEpicAsPanel":
            case "PUT rapidviewconfig/oldDoneIssuesCutoff":
                return setting(rest.substring(rest.indexOf('/') + 1), body);
            case "POST xboard/plan/kanban/#/autoConvert":
                JsonArray columns = kanbanColumns(board);
                refuse(find(columns, column -> column.get("isKanPlanColumn").getAsBoolean()) != null, "The kanban backlog is already enabled on board " + board + ".");
                columns.asList().add(0, object("id", ids.getAsLong(), "name", "Backlog", "mappedStatuses", new JsonArray(), "isKanPlanColumn", true));
                return JsonNull.INSTANCE;
            case "POST xboard/plan/kanban/#/disbandBacklogColumn":
                columns = kanbanColumns(board);
                JsonObject backlogColumn = kanPlanColumn(columns);
                remove(columns, backlogColumn);
                columns.get(0).getAsJsonObject().getAsJsonArray("mappedStatuses").addAll(backlogColumn.getAsJsonArray("mappedStatuses"));
                return object("isSuccessful", true, "columns", columns);
            // card colours and swimlanes
            case "POST cardcolors/#/color":
                refuse(str(body, "color") == null || !str(body, "color").matches("#[0-9a-fA-F]{6}"), "The colour " + str(body, "color") + " is not a colour.");
                JsonObject colours = need(G + "cardcolors/" + board + "/strategy/" + str(editModel(board).get("cardColorConfig"), "cardColorStrategy"), "No colours");
                body.addProperty("id", ids.getAsLong());
                colours.getAsJsonArray("cardColors").add(body);
                return colours;
            case "PUT cardcolors/#/strategy":
                need(G + "cardcolors/" + board + "/strategy/" + str(body, "cardColorStrategyId"), "No card colour strategy " + str(body, "cardColorStrategyId"));
                editModel(board).getAsJsonObject("cardColorConfig").add("cardColorStrategy", body.get("cardColorStrategyId"));
                return JsonNull.INSTANCE;
            case "POST swimlanes/#":
                named(body, "swimlane").addProperty("id", ids.getAsLong());
                swimlanes(board).add(body);
                return body;
            case "GET swimlanes/#/#":
                return swimlane(n);
            case "PUT swimlanes/#/#":
                JsonObject swimlane = swimlane(n);
                for (Map.Entry<String, JsonElement> change : named(body, "swimlane").entrySet())
                {
                    swimlane.add(change.getKey(), change.getKey().equals("id") ? swimlane.get("id") : change.getValue());
                }
                return swimlane;
            case "DELETE swimlanes/#/#":
                remove(swimlanes(board), swimlane(n));
                return JsonNull.INSTANCE;
            case "POST swimlanes/#/#/move":
                move(swimlanes(board), swimlane(n), body);
                return JsonNull.INSTANCE;
            // working days
            case "PUT rapidviewconfig/workingdays/weekdays":
                workingDays(body).add("weekDays", body);
                return body;
            case "PUT rapidviewconfig/workingdays/timezone":
                try
                {
                    ZoneId.of(str(body, "timezoneId"));
                }
                catch (DateTimeException | NullPointerException e)
                {
                    throw new IllegalArgumentException("The time zone " + str(body, "timezoneId") + " is not known.");
                }
                workingDays(body).getAsJsonObject("timeZoneEditModel").add("currentTimeZoneId", body.get("timezoneId"));
                return body;
            case "POST rapidviewconfig/workingdays/nonworkingday/add":
            case "POST rapidviewconfig/workingdays/nonworkingday/remove":
                JsonArray days = workingDays(body).getAsJsonArray("nonWorkingDays");
                JsonObject day = object("iso8601Date", str(body, "iso8601Date"));
                try
                {
                    LocalDate.parse(str(day, "iso8601Date"));
                }
                catch (DateTimeException | NullPointerException e)
                {
                    throw new IllegalArgumentException("The day " + str(day, "iso8601Date") + " is no ISO 8601 date.");
                }
                refuse(rest.endsWith("add") ? days.contains(day) : !days.remove(day), "The day " + str(day, "iso8601Date") + (rest.endsWith("add") ? " is already" : " is not") + " a non-working day.");
                if (rest.endsWith("add"))
                {
                    days.add(day);
                }
                return body;
            case "GET rapidviewconfig/workingdays/rates":
                return rates(board, Long.parseLong(first(query, "startDate")), Long.parseLong(first(query, "endDate")));
            // sprints
            case "GET sprintquery/#":
                JsonObject sprintQuery = need(path, "No sprints for board " + board).deepCopy();
                sprintQuery.getAsJsonArray("sprints").asList().removeIf(found -> "false".equals(first(query, "includeHistoricSprints")) && str(found, "state").equals("CLOSED")
                        || "false".equals(first(query, "includeFutureSprints")) && str(found, "state").equals("FUTURE"));
                return sprintQuery;
            case "POST sprint/#":
                view = need(VIEW + board, "No board with id " + board);
                refuse(!view.get("sprintSupportEnabled").getAsBoolean(), "The board " + str(view, "name") + " has no sprints.");
                JsonArray sprints = sprints(board);
                long id = ids.getAsLong();
                sprints.add(object("id", id, "sequence", id, "rapidViewId", board, "state", "FUTURE", "name", str(view, "name").split(" ")[0] + " Sprint " + (sprints.size() + 1)));
                return sprints.get(sprints.size() - 1);
            case "PUT sprint/#":
                sprint = sprint(n.get(0));
                if (str(body, "name") != null)
                {
                    sprint.add("name", named(body, "sprint").get("name"));
                }
                for (String name : new String[] {"startDate", "endDate", "goal"})
                {
                    sprint.add(name, name.equals("goal") || date(str(body, name)) != null ? body.get(name) : JsonNull.INSTANCE);
                }
                return sprint;
            case "PUT sprint/#/swap":
                sprint = sprint(n.get(0));
                JsonObject other = sprint(num(body, "otherSprintId"));
                refuse(num(sprint, "rapidViewId") != num(other, "rapidViewId"), "Only sprints of one board can be swapped.");
                sprints = sprints(num(sprint, "rapidViewId"));
                int otherAt = sprints.asList().indexOf(other);
                sprints.set(sprints.asList().indexOf(sprint), other);
                sprints.set(otherAt, sprint);
                JsonElement sequence = sprint.get("sequence");
                sprint.add("sequence", other.get("sequence"));
                other.add("sequence", sequence);
                return sprint;
            case "DELETE sprint/#":
                sprint = sprint(n.get(0));
                remove(sprints(num(sprint, "rapidViewId")), sprint);
                JsonElement data = store.get(BACKLOG + num(sprint, "rapidViewId"));
                if (data != null)
                {
                    data.getAsJsonObject().getAsJsonArray("sprints").asList().removeIf(entry -> num(entry, "id") == n.get(0));
                }
                return JsonNull.INSTANCE;
            case "GET sprint/#/edit/model":
                return object("dateTimePickerFormat", DATE_FORMAT, "sprint", sprint(n.get(0)));
            case "GET sprint/picker":
                JsonObject picker = object("suggestions", new JsonArray(), "allMatches", new JsonArray());
                for (Map.Entry<String, JsonElement> document : store.entrySet())
                {
                    for (JsonElement found : document.getKey().startsWith(SPRINTS) ? document.getValue().getAsJsonObject().getAsJsonArray("sprints") : new JsonArray())
                    {
                        if (str(found, "name").toLowerCase(Locale.ENGLISH).contains(first(query, "query").toLowerCase(Locale.ENGLISH)))
                        {
                            picker.getAsJsonArray(str(found, "state").equals("CLOSED") ? "allMatches" : "suggestions").add(object("name", str(found, "name"),
                                    "id", num(found, "id"), "stateKey", str(found, "state"), "boardName", str(store.get(VIEW + num(found, "rapidViewId")), "name")));
                        }
                    }
                }
                picker.getAsJsonArray("allMatches").addAll(picker.getAsJsonArray("suggestions"));
                return picker;
            case "GET sprint/#/start":
                sprint = sprint(n.get(0), "FUTURE");
                JsonArray keysOfSprint = new JsonArray();
                double total = 0;
                for (JsonObject issue : issues(sprint))
                {
                    keysOfSprint.add(issue.get("key"));
                    total += issue.has("estimateStatistic") ? issue.getAsJsonObject("estimateStatistic").getAsJsonObject("statFieldValue").get("value").getAsDouble() : 0;
                }
                return object("rapidViewId", num(sprint, "rapidViewId"), "sprintId", sprint.get("id"), "numIssues", keysOfSprint.size(), "issuesForSprint", keysOfSprint,
                        "totalStatistic", total, "defaultName", sprint.get("name"), "defaultStartDate", format(new Date()),
                        "defaultEndDate", format(new Date(System.currentTimeMillis() + 14 * DAY)), "dateTimePickerFormat", DATE_FORMAT, "goal", sprint.get("goal"));
            case "PUT sprint/#/start":
            case "PUT sprint/#/reopen":
                sprint = sprint(n.get(0), rest.endsWith("start") ? "FUTURE" : "CLOSED");
                for (JsonElement running : sprints(num(sprint, "rapidViewId")))
                {
                    refuse(str(running, "state").equals("ACTIVE"), "The sprint " + str(running, "name") + " is already active.");
                }
                if (rest.endsWith("start"))
                {
                    refuse(date(str(body, "startDate")) == null || date(str(body, "endDate")) == null, "A sprint starts with a start and an end date.");
                    for (String name : new String[] {"name", "startDate", "endDate", "goal"})
                    {
                        sprint.add(name, named(body, "sprint").get(name));
                    }
                    sprint.add("activatedDate", body.get("startDate"));
                }
                sprint.remove("completeDate");
                sprint.addProperty("state", "ACTIVE");
                return rest.endsWith("start") ? sprint : object("message", "The sprint " + str(sprint, "name") + " is open again.");
            case "GET sprint/#/complete":
                sprint = sprint(n.get(0), "ACTIVE");
                long done = issues(sprint).stream().filter(issue -> issue.get("done").getAsBoolean()).count();
                JsonArray destinations = new JsonArray();
                for (JsonElement future : sprints(num(sprint, "rapidViewId")))
                {
                    if (str(future, "state").equals("FUTURE"))
                    {
                        destinations.add(object("id", num(future, "id"), "name", str(future, "name")));
                    }
                }
                return object("rapidViewId", num(sprint, "rapidViewId"), "sprint", sprint, "completeIssues", done, "incompleteIssues", issues(sprint).size() - done,
                        "incompleteIssueDestinations", destinations, "defaultIncompleteIssueDestination", destinations.isEmpty() ? null : destinations.get(0),
                        "hasDestinationSprints", !destinations.isEmpty());
            case "PUT sprint/#/complete":
                sprint = sprint(n.get(0), "ACTIVE");
                JsonArray target = null;
                if (firstOf(body, "incompleteIssuesDestination") != null)
                {
                    JsonObject destination = sprint(num(body, "incompleteIssuesDestination"), "FUTURE");
                    refuse(num(destination, "rapidViewId") != num(sprint, "rapidViewId"), "The issues can only move to a sprint of the same board.");
                    target = members(destination);
                }
                for (JsonObject issue : issues(sprint))
                {
                    if (!issue.get("done").getAsBoolean())
                    {
                        members(sprint).remove(issue.get("id"));
                        if (target != null)
                        {
                            target.add(issue.get("id"));
                        }
                    }
                }
                sprint.addProperty("state", "CLOSED");
                sprint.addProperty("completeDate", format(new Date()));
                return object("message", "The sprint " + str(sprint, "name") + " is complete.");
            case "GET sprint/#/reopen":
                sprint = sprint(n.get(0), "CLOSED");
                return object("rapidViewId", num(sprint, "rapidViewId"), "sprint", sprint, "issuesMovedBack", issues(sprint).size());
            case "POST sprint/#/pages":
                refuse(str(body, "pageId") == null, "A page is linked by its id.");
                sprint = sprint(n.get(0));
                if (!sprint.has("remoteLinks"))
                {
                    sprint.add("remoteLinks", new JsonArray());
                }
                sprint.getAsJsonArray("remoteLinks").add(object("title", str(body, "pageTitle"), "url", "/pages/viewpage.action?pageId=" + str(body, "pageId")));
                return JsonNull.INSTANCE;
            case "GET gadgets/sprints/health":
                sprint = sprint(Long.parseLong(first(query, "sprintId")), "ACTIVE");
                JsonArray progress = new JsonArray();
                for (JsonElement column : editModel(num(sprint, "rapidViewId")).getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns"))
                {
                    Set<String> statuses = new LinkedHashSet<>();
                    column.getAsJsonObject().getAsJsonArray("mappedStatuses").forEach(status -> statuses.add(str(status, "id")));
                    progress.add(object("name", str(column, "name"), "value", issues(sprint).stream().filter(issue -> statuses.contains(str(issue, "statusId"))).count()));
                }
                Date end = date(str(sprint, "endDate"));
                return object("id", num(sprint, "id"), "name", sprint.get("name"), "progress", object("columns", progress),
                        "timeRemaining", object("days", end == null ? 0 : Math.max(0, (end.getTime() - System.currentTimeMillis()) / DAY)));
            case "GET integration/teamcalendars/sprint/list":
                Set<String> wanted = query.containsKey("jql") ? projects(first(query, "jql"))
                        : query.containsKey("searchFilterId") ? projects(str(filter(Long.parseLong(first(query, "searchFilterId"))), "query")) : null;
                JsonArray calendar = new JsonArray();
                for (Map.Entry<String, JsonElement> document : store.entrySet())
                {
                    long of = document.getKey().startsWith(SPRINTS) ? num(document.getValue(), "rapidViewId") : 0;
                    Set<String> projects = of == 0 ? Collections.emptySet() : projects(str(editModel(of).get("filterConfig"), "query"));
                    for (JsonElement found : of == 0 || wanted != null && Collections.disjoint(wanted, projects) ? new JsonArray() : document.getValue().getAsJsonObject().getAsJsonArray("sprints"))
                    {
                        JsonArray inProjects = new JsonArray();
                        projects.forEach(project -> inProjects.add(object("key", project, "name", str(store.get("/rest/api/2/project/" + project), "name"))));
                        if (str(found, "startDate") != null)
                        {
                            calendar.add(object("id", num(found, "id"), "name", str(found, "name"), "closed", str(found, "state").equals("CLOSED"), "start", str(found, "startDate"),
                                    "end", str(found, "endDate"), "editable", true, "projects", inProjects, "viewBoardsUrl", "/secure/RapidBoard.jspa?rapidView=" + of));
                        }
                    }
                }
                return object("jodaTimeZoneId", "UTC", "sprints", calendar);
            // ranking
            case "PUT api/rank/before":
            case "PUT api/rank/after":
            case "PUT rank":
                boolean before = rest.equals("rank") ? firstOf(body, "rankBeforeId", "rankBeforeKey") != null : rest.endsWith("before");
                String prefix = before ? "rankBefore" : "rankAfter";
                JsonArray ranked = rank(firstOf(body, "issueIds", "issueKeys", "rankables").getAsJsonArray(), firstOf(body, prefix + "Id", prefix + "Key", prefix + "Rankable"), before, body);
                return rest.equals("rank") ? body : object("rankableChanges", ranked);
            case "PUT sprint/rank":
                JsonArray refs = body.getAsJsonArray("idOrKeys");
                sprint = firstOf(body, "addToBacklog") != null && body.get("addToBacklog").getAsBoolean() ? null : sprint(num(body, "sprintId"));
                Long of = sprint == null ? null : num(sprint, "rapidViewId");
                for (JsonElement ref : refs)
                {
                    JsonElement issueId = backlogIssue(of, ref).get("id");
                    for (Map.Entry<String, JsonElement> document : store.entrySet())
                    {
                        for (JsonElement entry : document.getKey().startsWith(BACKLOG) ? document.getValue().getAsJsonObject().getAsJsonArray("sprints") : new JsonArray())
                        {
                            entry.getAsJsonObject().getAsJsonArray("issuesIds").remove(issueId);
                        }
                    }
                    if (sprint != null)
                    {
                        members(sprint).add(issueId);
                    }
                }
                JsonElement pivot = firstOf(body, "idOrKeyBefore", "idOrKeyAfter");
                return object("rankableChanges", pivot == null ? changes(refs, of) : rank(refs, pivot, firstOf(body, "idOrKeyBefore") != null, body));
            case "PUT lexorank/balance":
                return object("lexoRankBalancingServiceStatus", object("balancingDisabled", false, "balancingSuspended", body.get("suspendBalancing"),
                        "balancerHandlerRunning", !body.get("suspendBalancing").getAsBoolean()));
            case "PUT xboard/transitionAndRank":
                board = num(body, "rapidViewId");
                JsonObject column = find(editModel(board).getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns"), found -> num(found, "id") == num(body, "targetColumn"));
                refuse(column == null || column.getAsJsonArray("mappedStatuses").isEmpty(), "The board has no column " + body.get("targetColumn") + " with a status.");
                JsonObject status = column.getAsJsonArray("mappedStatuses").get(0).getAsJsonObject();
                JsonArray updated = new JsonArray();
                for (JsonElement issueKey : body.getAsJsonArray("issueKeys"))
                {
                    JsonObject issue = backlogIssue(board, issueKey);
                    issue.add("statusId", status.get("id"));
                    issue.add("statusName", status.get("name"));
                    issue.addProperty("done", "done".equals(str(status.get("statusCategory"), "key")));
                    updated.add(object("key", str(issue, "key")));
                }
                pivot = firstOf(body, "rankBeforeIssueIdOrKey", "rankAfterIssueIdOrKey");
                if (pivot != null)
                {
                    rank(body.getAsJsonArray("issueKeys"), pivot, firstOf(body, "rankBeforeIssueIdOrKey") != null, body);
                }
                JsonArray order = new JsonArray();
                backlog(board).getAsJsonArray("issues").forEach(issue -> order.add(issue.getAsJsonObject().get("key")));
                return object("issuesWereTransitioned", true, "updatedIssues", updated, "newIssuesOrder", body.get("calculateNewIssuesOrder").getAsBoolean() ? order : null);
            // the backlog
            case "GET xboard/plan/backlog/data":
                return planning(board, query);
            case "GET xboard/plan/backlog/epics":
                return backlog(board).get("epicData");
            case "GET xboard/plan/backlog/versions":
                return object("versionData", backlog(board).get("versionData"));
            case "GET xboard/plan/backlog/issue":
                return object("issue", backlogIssue(board, new JsonPrimitive(first(query, "issueId"))), "entityData", new JsonObject());
            case "POST xboard/plan/sprintGoalOnboarding/closeSprintGoalOnboarding":
                return JsonNull.INSTANCE;
            case "GET xboard/plan/sprints/actions":
                sprint = sprint(Long.parseLong(first(query, "sprintId")));
                JsonArray actions = new JsonArray();
                for (String action : str(sprint, "state").equals("CLOSED") ? new String[0] : str(sprint, "state").equals("ACTIVE") ? new String[] {"Edit sprint"} : new String[] {"Edit sprint", "Delete sprint"})
                {
                    actions.add(object("id", "ghx-sprint-" + action.split(" ")[0].toLowerCase(Locale.ENGLISH), "name", action));
                }
                JsonArray sections = new JsonArray();
                sections.add(object("groupId", "sprint-actions", "actions", actions));
                return object("id", num(sprint, "id"), "sections", sections);
            default:
                return null;
        }
    }

    private JsonObject createBoard(String name, JsonObject template, boolean scrum, JsonObject filter)
    {
        refuse(name == null || name.trim().isEmpty(), "A board needs a name.");
        long id = ids.getAsLong();
        JsonObject view = object("id", id, "name", name, "canEdit", true, "sprintSupportEnabled", scrum, "showDaysInColumn", true, "showEpicAsPanel", false);
        store.put(VIEW + id, view);
        JsonObject model = template.deepCopy();
        for (Map.Entry<String, JsonElement> part : model.entrySet())
        {
            if (part.getValue().isJsonObject() && part.getValue().getAsJsonObject().has("rapidViewId"))
            {
                part.getValue().getAsJsonObject().addProperty("rapidViewId", id);
            }
        }
        model.addProperty("id", id);
        model.addProperty("name", name);
        model.add("filterConfig", filter);
        store.put(EDIT_MODEL + id, model);
        if (scrum)
        {
            store.put(SPRINTS + id, object("rapidViewId", id, "sprints", new JsonArray()));
        }
        return view;
    }

    private JsonElement setting(String name, JsonObject body)
    {
        long board = num(body, body.has("rapidViewId") ? "rapidViewId" : "id");
        JsonObject model = editModel(board);
        JsonObject view = need(VIEW + board, "No board with id " + board);
        JsonObject columns = model.getAsJsonObject("rapidListConfig");
        switch (name)
        {
            case "name":
                model.add(name, named(body, "board").get(name));
                view.add(name, body.get(name));
                break;
            case "boardadmins":
                JsonObject admins = new JsonObject();
                for (String kind : new String[] {"userKeys", "groupKeys"})
                {
                    JsonArray named = new JsonArray();
                    JsonElement keys = body.getAsJsonObject("boardAdmins").get(kind);
                    for (JsonElement key : keys == null || keys.isJsonNull() ? new JsonArray() : keys.getAsJsonArray())
                    {
                        named.add(object("key", key.getAsString(), "displayName", kind.equals("groupKeys") ? key.getAsString()
                                : str(need("/rest/backdoor/1.0/user/" + key.getAsString(), "No user " + key.getAsString()), "displayName")));
                    }
                    admins.add(kind, named);
                }
                model.add("boardAdmins", admins);
                break;
            case "estimation":
                JsonObject estimation = model.getAsJsonObject("estimationStatisticConfig");
                JsonObject statistic = find(estimation.getAsJsonArray("availableEstimationStatistics"), found -> str(found, "id").equals(str(body, "estimateStatisticId")));
                String tracking = str(body, "trackingStatisticId");
                refuse(statistic == null || tracking == null || !tracking.contains("_"), "The statistics " + str(body, "estimateStatisticId") + " and " + tracking + " are not offered.");
                estimation.add("currentEstimationStatistic", statistic.deepCopy());
                String trackingField = tracking.substring(tracking.indexOf('_') + 1);
                estimation.add("currentTrackingStatistic", object("id", tracking, "typeId", tracking.substring(0, tracking.indexOf('_')),
                        "fieldId", trackingField.isEmpty() ? null : trackingField, "isValid", true, "isEnabled", true));
                return estimation;
            case "columns":
                statistic = find(columns.getAsJsonArray("statisticsFields"), found -> str(found, "id").equals(str(body.get("currentStatisticsField"), "id")));
                refuse(statistic == null, "The column statistic is not offered.");
                for (JsonElement column : body.getAsJsonArray("mappedColumns"))
                {
                    if (num(column, "id") == 0)
                    {
                        column.getAsJsonObject().addProperty("id", ids.getAsLong());
                    }
                }
                columns.add("mappedColumns", body.get("mappedColumns"));
                columns.add("currentStatisticsField", statistic);
                return columns;
            case "filter":
                model.add("filterConfig", filter(num(body, "savedFilterId")));
                break;
            case "showDaysInColumn":
            case "showEpicAsPanel":
                columns.add(name, body.get(name));
                view.add(name, body.get(name));
                break;
            case "swimlaneStrategy":
                model.getAsJsonObject("swimlanesConfig").add("swimlaneStrategy", body.get("swimlaneStrategyId"));
                break;
            default:
        }
        return JsonNull.INSTANCE;
    }

    /** A board's card layout (of one kind) or its detail view: the fields it shows and the fields it offers. */
    private JsonElement field(String method, String base, String kind, String operation, String fieldId, boolean move, JsonObject body)
    {
        JsonObject fields = need(base + "/configured", "No fields at " + base);
        JsonArray current = fields.getAsJsonArray("currentFields");
        JsonArray available = fields.getAsJsonArray("availableFields");
        if (operation.equals("available"))
        {
            return method.equals("GET") ? object("fields", available) : null;
        }
        if (fieldId == null && method.equals("POST"))
        {
            JsonObject entry = find(available, found -> str(found, "fieldId").equals(str(body, "fieldId")));
            refuse(entry == null, "The field " + str(body, "fieldId") + " is not offered.");
            remove(available, entry);
            entry.addProperty("id", ids.getAsLong());
            if (kind != null)
            {
                entry.addProperty("mode", kind);
            }
            current.add(entry);
            return entry;
        }
        JsonObject entry = find(current, found -> String.valueOf(num(found, "id")).equals(fieldId));
        if (entry == null)
        {
            throw new NoSuchElementException("No field with id " + fieldId);
        }
        if (move && method.equals("POST"))
        {
            move(current, entry, body);
        }
        else if (!move && method.equals("DELETE"))
        {
            remove(current, entry);
            entry.remove("id");
            available.add(entry);
        }
        else
        {
            return null;
        }
        return JsonNull.INSTANCE;
    }

    /** Puts an item first, or after the item that the move's URI names by its last path segment. */
    private static void move(JsonArray list, JsonObject item, JsonObject moveModel)
    {
        remove(list, item);
        int at = 0;
        if (!"First".equals(str(moveModel, "position")))
        {
            String after = str(moveModel, "after").replaceAll("\\?.*", "");
            JsonObject previous = find(list, found -> String.valueOf(num(found, "id")).equals(after.substring(after.lastIndexOf('/') + 1)));
            refuse(previous == null, "Nothing to move after at " + after);
            at = list.asList().indexOf(previous) + 1;
        }
        list.asList().add(at, item);
    }

    private JsonObject rates(long board, long start, long end)
    {
        JsonObject days = editModel(board).getAsJsonObject("workingDaysConfig");
        String zoneId = str(days.get("timeZoneEditModel"), "currentTimeZoneId");
        ZoneId zone = ZoneId.of(zoneId);
        JsonArray rates = new JsonArray();
        JsonObject last = null;
        for (LocalDate day = Instant.ofEpochMilli(start).atZone(zone).toLocalDate(); day.atStartOfDay(zone).toInstant().toEpochMilli() < end; day = day.plusDays(1))
        {
            int rate = days.getAsJsonObject("weekDays").get(day.getDayOfWeek().name().toLowerCase(Locale.ENGLISH)).getAsBoolean()
                    && !days.getAsJsonArray("nonWorkingDays").contains(object("iso8601Date", day.toString())) ? 1 : 0;
            if (last == null || last.get("rate").getAsInt() != rate)
            {
                last = object("start", Math.max(start, day.atStartOfDay(zone).toInstant().toEpochMilli()), "rate", rate);
                rates.add(last);
            }
            last.addProperty("end", Math.min(end, day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()));
        }
        return object("timezone", zoneId, "rates", rates);
    }

    /** The backlog of a board: its issues in rank order and its sprints that are not closed, with their issues. */
    private JsonObject planning(long board, Map<String, List<String>> query)
    {
        JsonObject model = editModel(board);
        JsonObject data = backlog(board).deepCopy();
        for (String quickFilter : query.getOrDefault("activeQuickFilters", Collections.emptyList()))
        {
            refuse(find(model.getAsJsonObject("quickFilterConfig").getAsJsonArray("quickFilters"), found -> str(found, "id").equals(quickFilter)) == null,
                    "The quick filter " + quickFilter + " is not on board " + board + ".");
        }
        String projectKey = first(query, "selectedProjectKey");
        if (projectKey != null && !projectKey.isEmpty())
        {
            String projectId = str(need("/rest/api/2/project/" + projectKey, "No project " + projectKey), "id");
            data.getAsJsonArray("issues").asList().removeIf(issue -> !str(issue, "projectId").equals(projectId));
        }
        JsonArray sprints = new JsonArray();
        if (model.get("sprintSupportEnabled").getAsBoolean())
        {
            for (JsonElement sprint : sprints(board))
            {
                if (!str(sprint, "state").equals("CLOSED"))
                {
                    JsonObject entry = object("issuesIds", members(sprint.getAsJsonObject()).deepCopy());
                    for (String name : new String[] {"id", "sequence", "name", "state", "startDate", "endDate", "remoteLinks"})
                    {
                        entry.add(name, sprint.getAsJsonObject().get(name));
                    }
                    sprints.add(entry);
                }
            }
        }
        else
        {
            JsonArray columns = model.getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns");
            JsonObject backlogColumn = kanPlanColumn(columns);
            data.add("backlogColumn", columnEntry(backlogColumn));
            data.add("selectedForDevelopmentColumn", columnEntry(columns.get(columns.asList().indexOf(backlogColumn) + 1).getAsJsonObject()));
        }
        data.add("sprints", sprints);
        return data;
    }

    private static JsonObject columnEntry(JsonObject column)
    {
        JsonArray statusIds = new JsonArray();
        column.getAsJsonArray("mappedStatuses").forEach(status -> statusIds.add(status.getAsJsonObject().get("id")));
        return object("id", num(column, "id"), "name", str(column, "name"), "statusIds", statusIds);
    }

    /**
     * Moves the issues to just before or after the pivot in the backlog that holds the pivot, and
     * answers one change for each issue.
     */
    private JsonArray rank(JsonArray refs, JsonElement pivot, boolean before, JsonObject body)
    {
        for (Map.Entry<String, JsonElement> document : store.entrySet())
        {
            JsonArray issues = document.getKey().startsWith(BACKLOG) ? document.getValue().getAsJsonObject().getAsJsonArray("issues") : new JsonArray();
            if (find(issues, is(pivot)) != null)
            {
                JsonElement rankField = firstOf(body, "customFieldId", "rankCustomFieldId");
                refuse(rankField != null && !rankField.equals(document.getValue().getAsJsonObject().get("rankCustomFieldId")), "The field " + rankField + " is not the rank field.");
                List<JsonObject> moved = new ArrayList<>();
                for (JsonElement ref : refs)
                {
                    JsonObject issue = find(issues, is(ref));
                    refuse(issue == null || ref.equals(pivot), "The issue " + ref + " cannot be ranked around " + pivot + ".");
                    remove(issues, issue);
                    moved.add(issue);
                }
                issues.asList().addAll(issues.asList().indexOf(find(issues, is(pivot))) + (before ? 0 : 1), moved);
                return changes(refs, Long.valueOf(document.getKey().substring(BACKLOG.length())));
            }
        }
        throw new IllegalArgumentException("The issue " + pivot + " is on no board.");
    }

    private JsonArray changes(JsonArray refs, Long board)
    {
        JsonArray changes = new JsonArray();
        for (JsonElement ref : refs)
        {
            JsonObject issue = backlogIssue(board, ref);
            changes.add(object("issueKey", str(issue, "key"), "issueId", issue.get("id"), "wasChanged", true, "errors", new JsonArray()));
        }
        return changes;
    }

    /** An issue on a board's backlog (on any board's when none is given) by its id, key or rankable. */
    private JsonObject backlogIssue(Long board, JsonElement ref)
    {
        for (Map.Entry<String, JsonElement> document : store.entrySet())
        {
            JsonObject issue = (board == null ? document.getKey().startsWith(BACKLOG) : document.getKey().equals(BACKLOG + board))
                    ? find(document.getValue().getAsJsonObject().getAsJsonArray("issues"), is(ref)) : null;
            if (issue != null)
            {
                return issue;
            }
        }
        throw new NoSuchElementException("The issue " + ref + " is on no backlog" + (board == null ? "." : " of board " + board + "."));
    }

    private static Predicate<JsonObject> is(JsonElement ref)
    {
        String idOrKey = (ref.isJsonObject() ? ref.getAsJsonObject().get("id") : ref).getAsString();
        return issue -> idOrKey.equals(str(issue, "key")) || idOrKey.equals(str(issue, "id"));
    }

    /** The issues of a sprint, as the ids kept on its board's backlog data. */
    private JsonArray members(JsonObject sprint)
    {
        JsonArray entries = backlog(num(sprint, "rapidViewId")).getAsJsonArray("sprints");
        JsonObject entry = find(entries, found -> num(found, "id") == num(sprint, "id"));
        if (entry == null)
        {
            entry = object("id", num(sprint, "id"), "issuesIds", new JsonArray());
            entries.add(entry);
        }
        return entry.getAsJsonArray("issuesIds");
    }

    private List<JsonObject> issues(JsonObject sprint)
    {
        List<JsonObject> issues = new ArrayList<>();
        for (JsonElement id : members(sprint))
        {
            issues.add(backlogIssue(num(sprint, "rapidViewId"), id));
        }
        return issues;
    }

    private JsonObject sprint(long id)
    {
        for (Map.Entry<String, JsonElement> document : store.entrySet())
        {
            JsonObject sprint = document.getKey().startsWith(SPRINTS) ? find(document.getValue().getAsJsonObject().getAsJsonArray("sprints"), found -> num(found, "id") == id) : null;
            if (sprint != null)
            {
                return sprint;
            }
        }
        throw new NoSuchElementException("No sprint with id " + id);
    }

    private JsonObject sprint(long id, String state)
    {
        JsonObject sprint = sprint(id);
        refuse(!str(sprint, "state").equals(state), "The sprint " + str(sprint, "name") + " is " + str(sprint, "state") + ", not " + state + ".");
        return sprint;
    }

    private JsonArray sprints(long board)
    {
        return need(SPRINTS + board, "No sprints for board " + board).getAsJsonArray("sprints");
    }

    private JsonArray swimlanes(long board)
    {
        return editModel(board).getAsJsonObject("swimlanesConfig").getAsJsonArray("swimlanes");
    }

    private JsonObject swimlane(List<Long> n)
    {
        JsonObject swimlane = find(swimlanes(n.get(0)), found -> num(found, "id") == n.get(1));
        if (swimlane == null)
        {
            throw new NoSuchElementException("No swimlane with id " + n.get(1));
        }
        return swimlane;
    }

    private JsonArray kanbanColumns(long board)
    {
        JsonObject model = editModel(board);
        refuse(model.get("sprintSupportEnabled").getAsBoolean(), "The board " + str(model, "name") + " is no kanban board.");
        return model.getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns");
    }

    private static JsonObject kanPlanColumn(JsonArray columns)
    {
        JsonObject column = find(columns, found -> found.get("isKanPlanColumn").getAsBoolean());
        refuse(column == null, "The kanban backlog is not enabled on this board.");
        return column;
    }

    private JsonObject workingDays(JsonObject body)
    {
        return editModel(num(body, "rapidViewId")).getAsJsonObject("workingDaysConfig");
    }

    private JsonObject editModel(long board)
    {
        return need(EDIT_MODEL + board, "No board with id " + board);
    }

    private JsonObject backlog(long board)
    {
        return need(BACKLOG + board, "No backlog for board " + board);
    }

    /** Boards whose name holds the text (every board for null), by id. */
    private JsonArray views(String text)
    {
        Map<Long, JsonElement> views = new TreeMap<>();
        for (Map.Entry<String, JsonElement> document : store.entrySet())
        {
            if (document.getKey().matches(Pattern.quote(VIEW) + "\\d+")
                    && (text == null || str(document.getValue(), "name").toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))))
            {
                views.put(num(document.getValue(), "id"), document.getValue());
            }
        }
        JsonArray list = new JsonArray();
        views.values().forEach(list::add);
        return list;
    }

    /** A saved filter: a test-kit filter or one of the data set's. */
    private JsonObject filter(long id)
    {
        JsonElement created = store.get("/rest/backdoor/1.0/filter/" + id);
        if (created != null)
        {
            return savedFilter(id, str(created, "name"), str(created, "jql"), str(created, "owner"));
        }
        JsonObject filter = find(need(G + "savedfilter/list", "No filters").getAsJsonArray("filters"), found -> num(found, "id") == id);
        if (filter == null)
        {
            throw new NoSuchElementException("No filter with id " + id);
        }
        return filter.deepCopy();
    }

    private JsonObject savedFilter(long id, String name, String query, String owner)
    {
        return object("id", id, "name", name, "query", query,
                "owner", object("userName", owner, "displayName", str(need("/rest/backdoor/1.0/user/" + owner, "No user " + owner), "displayName")),
                "canEdit", true, "isOrderedByRank", query.matches("(?is).*\\border\\s+by\\s+rank\\b.*"));
    }

    /** The project keys that a query names in "project = X" or "project in (X, Y)". */
    private static Set<String> projects(String query)
    {
        Set<String> keys = new LinkedHashSet<>();
        Matcher projects = PROJECTS.matcher(query == null ? "" : query);
        while (projects.find())
        {
            for (String key : projects.group(1).split(","))
            {
                keys.add(key.trim().split("\\s")[0]);
            }
        }
        return keys;
    }

    private JsonObject need(String key, String message)
    {
        JsonElement document = store.get(key);
        if (document == null)
        {
            throw new NoSuchElementException(message);
        }
        return document.getAsJsonObject();
    }

    private static void refuse(boolean refused, String message)
    {
        if (refused)
        {
            throw new IllegalArgumentException(message);
        }
    }

    private static JsonObject named(JsonObject body, String what)
    {
        refuse(str(body, "name") == null || str(body, "name").trim().isEmpty(), "A " + what + " needs a name.");
        return body;
    }

    private static Date date(String text)
    {
        try
        {
            return text == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(text);
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException("The date " + text + " is not like " + DATE_FORMAT + ".");
        }
    }

    private static String format(Date date)
    {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
    }

    private static JsonObject page(JsonObject stored, Map<String, List<String>> query)
    {
        JsonArray values = stored.getAsJsonArray("values");
        int startAt = Integer.parseInt(query.getOrDefault("startAt", Collections.singletonList("0")).get(0));
        int maxResults = Integer.parseInt(query.getOrDefault("maxResults", Collections.singletonList("50")).get(0));
        JsonObject page = stored.deepCopy();
        page.add("values", GSON.toJsonTree(values.asList().subList(Math.min(startAt, values.size()), Math.min(values.size(), startAt + maxResults))));
        page.addProperty("startAt", startAt);
        page.addProperty("maxResults", maxResults);
        page.addProperty("total", values.size());
        page.addProperty("isLast", startAt + maxResults >= values.size());
        return page;
    }

    private static String first(Map<String, List<String>> query, String name)
    {
        return query.containsKey(name) ? query.get(name).get(0) : null;
    }

    private static JsonElement firstOf(JsonObject body, String... names)
    {
        for (String name : names)
        {
            if (body.has(name) && !body.get(name).isJsonNull())
            {
                return body.get(name);
            }
        }
        return null;
    }

    /** An object of the names and values given in turn. */
    private static JsonObject object(Object... namesAndValues)
    {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            Object value = namesAndValues[i + 1];
            object.add((String) namesAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    private static JsonObject find(JsonArray array, Predicate<JsonObject> test)
    {
        for (JsonElement element : array)
        {
            if (test.test(element.getAsJsonObject()))
            {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static void remove(JsonArray array, JsonElement element)
    {
        array.asList().removeIf(found -> found == element);
    }

    private static long num(JsonElement object, String name)
    {
        JsonElement value = object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static String str(JsonElement object, String name)
    {
        JsonElement value = object == null ? null : object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
