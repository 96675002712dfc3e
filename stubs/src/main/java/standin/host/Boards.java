// Stand-in of the host: what its agile boards do beyond the plain document store (boards and their
// settings, sprints, ranking, the backlog, work mode, epics, versions and releases), each answer
// computed from the state in the host's store: the issues, boards, sprints, versions and projects.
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
import java.util.Comparator;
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
    private static final String EDIT_MODEL = G + "rapidviewconfig/editmodel?rapidViewId=";
    private static final String SPRINTS = G + "sprintquery/";
    private static final String PROJECT = "/rest/api/2/project/";
    private static final String VERSION = "/rest/api/2/version/";
    /** The documents of a board besides its edit model, {} standing for its id; the defaults hold one of each. */
    private static final String[] BOARD_DOCUMENTS = {"cardcolors/{}/strategy/issuetype", "cardcolors/{}/strategy/priority", "cardcolors/{}/strategy/custom",
            "cardlayout/{}/plan/configured", "cardlayout/{}/work/configured", "detailviewfield/{}/configured"};
    /**
     * The host takes its date-time picker format from its settings; this stub always parses and
     * writes sprint dates in this one, so date() refuses a date written in any other format.
     */
    static final String DATE_FORMAT = "dd/MMM/yy h:mm a";
    /**
     * The host's rank field id is whatever its site assigned; here it is always 10001, and PUT
     * rank refuses any other customFieldId or rankCustomFieldId.
     */
    private static final long RANK_FIELD_ID = 10001;
    private static final long DAY = 24 * 60 * 60 * 1000;
    private static final Pattern PROJECTS = Pattern.compile("(?i)project\\s*(?:=|in\\s*\\()\\s*([\\w\\s,]+)");
    private static final Pattern FIELDS = Pattern.compile("((?:cardlayout/\\d+/(\\w+))|(?:detailviewfield/\\d+))/(available|field)(?:/(\\d+))?(/move)?");

    private final Map<String, JsonElement> store;
    private final LongSupplier ids;
    private final Issues issues;
    private final String baseUrl;
    private final AgileApi agile;

    Boards(Map<String, JsonElement> store, LongSupplier ids, String baseUrl)
    {
        this.store = store;
        this.ids = ids;
        this.issues = new Issues(store, ids, baseUrl);
        this.baseUrl = baseUrl;
        this.agile = new AgileApi(this, issues, baseUrl);
    }

    Issues issues()
    {
        return issues;
    }

    /**
     * The answer to a request that a board behaviour handles (JSON null for no content), or null when
     * the plain store answers it. A missing item throws NoSuchElementException, a refused request
     * IllegalArgumentException.
     */
    JsonElement answer(String method, String path, String key, JsonElement sent, String user) throws UnsupportedEncodingException
    {
        Map<String, List<String>> query = new HashMap<>();
        for (String param : key.contains("?") ? key.substring(key.indexOf('?') + 1).split("&") : new String[0])
        {
            String[] nameAndValue = param.split("=", 2);
            query.computeIfAbsent(nameAndValue[0], name -> new ArrayList<>()).add(URLDecoder.decode(nameAndValue.length > 1 ? nameAndValue[1] : "", "UTF-8"));
        }
        JsonObject body = sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        if (path.startsWith("/rest/agile/1.0/"))
        {
            return agile.answer(method, path.substring("/rest/agile/1.0/".length()), query, body);
        }
        if (path.startsWith("/rest/api/2/"))
        {
            return api(method, path, query, body);
        }
        if (!path.startsWith(G))
        {
            return null;
        }
        String rest = path.substring(G.length());
        List<Long> n = new ArrayList<>();
        List<String> refs = new ArrayList<>();
        StringBuilder route = new StringBuilder(method).append(' ');
        for (String segment : rest.split("/"))
        {
            boolean number = segment.matches("\\d+");
            boolean issueKey = segment.matches("[A-Z][A-Z0-9_]*-\\d+");
            if (number)
            {
                n.add(Long.valueOf(segment));
            }
            else if (issueKey)
            {
                refs.add(segment);
            }
            route.append(route.charAt(route.length() - 1) == ' ' ? "" : "/").append(number ? "#" : issueKey ? "@" : segment);
        }
        Matcher fields = FIELDS.matcher(rest);
        if (fields.matches())
        {
            return field(method, G + fields.group(1), fields.group(2), fields.group(3), fields.group(4), fields.group(5) != null, body);
        }
        long board = query.containsKey("rapidViewId") ? Long.parseLong(first(query, "rapidViewId")) : n.isEmpty() ? 0 : n.get(0);
        JsonObject sprint;
        JsonObject model;
        switch (route.toString())
        {
            // boards
            case "GET rapidview":
                return object("views", views(null));
            case "GET rapidview/#":
                return view(editModel(board));
            case "GET rapidviews/list":
                if (query.containsKey("projectKey"))
                {
                    JsonArray views = views(null);
                    views.asList().removeIf(view -> !projects(num(view, "id")).contains(first(query, "projectKey")));
                    return object("views", views);
                }
            case "GET rapidviews/viewsData":
            case "GET xboard/selectorData":
                JsonArray listed = views(first(query, "query"));
                return object("rapidViews", listed, "lastViewed", listed.isEmpty() ? null : listed.get(0));
            case "GET xboard/config":
                JsonObject shown = editModel(board), current = view(shown);
                current.add("quickFilters", shown.getAsJsonObject("quickFilterConfig").get("quickFilters"));
                current.add("swimlaneStrategy", shown.getAsJsonObject("swimlanesConfig").get("swimlaneStrategy"));
                current.add("estimationStatistic", shown.getAsJsonObject("estimationStatisticConfig").get("currentEstimationStatistic"));
                return object("currentViewConfig", current, "globalConfig", need(G + "xboard/config", "No configuration").get("globalConfig"));
            case "GET xboard/toolSections":
                editModel(board);
                JsonArray tools = new JsonArray();
                tools.add(object("id", "configure", "label", "Configure", "url", "/secure/RapidView.jspa?rapidView=" + board, "cssClass", "js-view-action-configure"));
                JsonArray toolSections = new JsonArray();
                toolSections.add(object("id", "board-tools", "label", "Board", "type", "section", "subItems", tools));
                return object("sections", toolSections);
            case "GET xboard/configuration-tabs":
                editModel(board);
                return store.get(G + "xboard/configuration-tabs");
            case "POST rapidview/create/presets":
            case "POST rapidview/create/advanced":
                boolean scrum = "scrum".equals(str(body, rest.endsWith("presets") ? "preset" : "methodology"));
                JsonObject filter;
                if (rest.endsWith("presets"))
                {
                    StringBuilder keys = new StringBuilder();
                    for (JsonElement projectId : body.getAsJsonArray("projectIds"))
                    {
                        keys.append(keys.length() == 0 ? "" : ", ").append(str(need(PROJECT + projectId.getAsString(), "No project with id " + projectId), "key"));
                    }
                    filter = addFilter("Filter for " + str(body, "name"), "project in (" + keys + ") ORDER BY Rank ASC");
                }
                else
                {
                    filter = filter(num(body, "filterId"));
                }
                JsonObject view = createBoard(str(body, "name"), null, scrum, filter);
                return object("id", view.get("id"), "name", view.get("name"));
            case "PUT rapidview/#/copy":
                JsonObject original = editModel(board);
                return createBoard("Copy of " + str(original, "name"), original, original.get("sprintSupportEnabled").getAsBoolean(), original.getAsJsonObject("filterConfig"));
            case "DELETE rapidview/#":
                deleteBoard(board);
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
            case "PUT subqueries/#":
                for (JsonElement found : store.values())
                {
                    JsonObject subquery = found.isJsonObject() && found.getAsJsonObject().has("subqueryConfig")
                            ? find(found.getAsJsonObject().getAsJsonObject("subqueryConfig").getAsJsonArray("subqueries"), entry -> num(entry, "id") == n.get(0)) : null;
                    if (subquery != null)
                    {
                        subquery.add("query", body.get("query"));
                        return subquery;
                    }
                }
                throw new NoSuchElementException("No subquery with id " + n.get(0));
            case "POST xboard/plan/kanban/#/autoConvert":
                JsonArray columns = kanbanColumns(board);
                refuse(find(columns, column -> column.get("isKanPlanColumn").getAsBoolean()) != null, "The kanban backlog is already enabled on board " + board + ".");
                JsonArray firstStatuses = columns.get(0).getAsJsonObject().getAsJsonArray("mappedStatuses");
                columns.get(0).getAsJsonObject().add("mappedStatuses", new JsonArray());
                columns.asList().add(0, object("id", ids.getAsLong(), "name", "Backlog", "mappedStatuses", firstStatuses, "isKanPlanColumn", true));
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
                model = editModel(board);
                refuse(!model.get("sprintSupportEnabled").getAsBoolean(), "The board " + str(model, "name") + " has no sprints.");
                JsonArray sprints = sprints(board);
                long id = ids.getAsLong();
                long number = sprints.size() + 1;
                sprints.add(object("id", id, "sequence", id, "rapidViewId", board, "state", "FUTURE",
                        "name", str(body, "name") != null ? str(named(body, "sprint"), "name") : str(model, "name").split(" ")[0] + " Sprint " + number));
                return sprints.get(sprints.size() - 1);
            case "PUT sprint/#":
                sprint = sprint(n.get(0));
                if (str(body, "name") != null)
                {
                    sprint.add("name", named(body, "sprint").get("name"));
                    for (JsonObject issue : issues.all())
                    {
                        JsonElement entries = Issues.fields(issue).get(Issues.SPRINT);
                        for (JsonElement entry : entries == null || entries.isJsonNull() ? new JsonArray() : entries.getAsJsonArray())
                        {
                            if (num(entry, "id") == n.get(0))
                            {
                                entry.getAsJsonObject().add("name", body.get("name"));
                            }
                        }
                    }
                }
                for (String name : new String[] {"startDate", "endDate", "goal"})
                {
                    if (body.has(name))
                    {
                        sprint.add(name, name.equals("goal") || date(str(body, name)) != null ? body.get(name) : JsonNull.INSTANCE);
                    }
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
                for (JsonObject issue : members(sprint))
                {
                    setSprint(issue, null);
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
                                    "id", num(found, "id"), "stateKey", str(found, "state"), "boardName", str(store.get(EDIT_MODEL + num(found, "rapidViewId")), "name")));
                        }
                    }
                }
                picker.getAsJsonArray("allMatches").addAll(picker.getAsJsonArray("suggestions"));
                return picker;
            case "GET sprint/#/start":
                sprint = sprint(n.get(0), "FUTURE");
                JsonArray keysOfSprint = new JsonArray();
                double total = 0;
                for (JsonObject issue : members(sprint))
                {
                    JsonObject entry = issues.entry(issue, editModel(num(sprint, "rapidViewId")));
                    keysOfSprint.add(entry.get("key"));
                    total += entry.has("estimateStatistic") ? entry.getAsJsonObject("estimateStatistic").getAsJsonObject("statFieldValue").get("value").getAsDouble() : 0;
                }
                JsonObject starting = object("rapidViewId", num(sprint, "rapidViewId"), "sprintId", sprint.get("id"), "numIssues", keysOfSprint.size(), "issuesForSprint", keysOfSprint,
                        "totalStatistic", total, "defaultName", sprint.get("name"), "defaultStartDate", format(new Date()),
                        "defaultEndDate", format(new Date(System.currentTimeMillis() + 14 * DAY)), "dateTimePickerFormat", DATE_FORMAT);
                if (str(sprint, "goal") != null)
                {
                    starting.add("goal", sprint.get("goal"));
                }
                return starting;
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
                long done = members(sprint).stream().filter(issues::done).count();
                JsonArray destinations = new JsonArray();
                for (JsonElement future : sprints(num(sprint, "rapidViewId")))
                {
                    if (str(future, "state").equals("FUTURE"))
                    {
                        destinations.add(object("id", num(future, "id"), "name", str(future, "name")));
                    }
                }
                return object("rapidViewId", num(sprint, "rapidViewId"), "sprint", sprint, "completeIssues", done, "incompleteIssues", members(sprint).size() - done,
                        "incompleteIssueDestinations", destinations, "defaultIncompleteIssueDestination", destinations.isEmpty() ? null : destinations.get(0),
                        "hasDestinationSprints", !destinations.isEmpty());
            case "PUT sprint/#/complete":
                sprint = sprint(n.get(0), "ACTIVE");
                JsonObject destination = null;
                if (firstOf(body, "incompleteIssuesDestination") != null)
                {
                    destination = sprint(num(body, "incompleteIssuesDestination"), "FUTURE");
                    refuse(num(destination, "rapidViewId") != num(sprint, "rapidViewId"), "The issues can only move to a sprint of the same board.");
                }
                List<JsonObject> incomplete = new ArrayList<>(members(sprint));
                incomplete.removeIf(issues::done);
                sprint.addProperty("state", "CLOSED");
                sprint.addProperty("completeDate", format(new Date()));
                for (JsonObject issue : incomplete)
                {
                    setSprint(issue, destination);
                }
                return object("message", "The sprint " + str(sprint, "name") + " is complete.");
            case "GET sprint/#/reopen":
                sprint = sprint(n.get(0), "CLOSED");
                return object("rapidViewId", num(sprint, "rapidViewId"), "sprint", sprint, "issuesMovedBack", members(sprint).size());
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
                    progress.add(object("name", str(column, "name"), "value", members(sprint).stream().filter(issue -> statuses.contains(statusId(issue))).count()));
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
                    Set<String> projects = of == 0 ? Collections.emptySet() : projects(of);
                    for (JsonElement found : of == 0 || wanted != null && Collections.disjoint(wanted, projects) ? new JsonArray() : document.getValue().getAsJsonObject().getAsJsonArray("sprints"))
                    {
                        JsonArray inProjects = new JsonArray();
                        projects.forEach(project -> inProjects.add(object("key", project, "name", str(store.get(PROJECT + project), "name"))));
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
                JsonElement rankField = firstOf(body, "customFieldId", "rankCustomFieldId");
                refuse(rankField != null && rankField.getAsLong() != RANK_FIELD_ID, "The field " + rankField + " is not the rank field.");
                JsonArray ranked = rank(firstOf(body, "issueIds", "issueKeys", "rankables").getAsJsonArray(), firstOf(body, prefix + "Id", prefix + "Key", prefix + "Rankable"), before);
                return rest.equals("rank") ? body : object("rankableChanges", ranked);
            case "PUT sprint/rank":
                JsonArray refList = body.getAsJsonArray("idOrKeys");
                sprint = firstOf(body, "addToBacklog") != null && body.get("addToBacklog").getAsBoolean() ? null : sprint(num(body, "sprintId"));
                for (JsonElement ref : refList)
                {
                    setSprint(issues.get(ref), sprint);
                }
                JsonElement pivot = firstOf(body, "idOrKeyBefore", "idOrKeyAfter");
                return object("rankableChanges", pivot == null ? changes(refList) : rank(refList, pivot, firstOf(body, "idOrKeyBefore") != null));
            case "PUT lexorank/balance":
                // No balancing is started or suspended here: the answer only mirrors
                // suspendBalancing, and balancingDisabled is always false, whereas the host's
                // answer reports the state of its rank balancer.
                return object("lexoRankBalancingServiceStatus", object("balancingDisabled", false, "balancingSuspended", body.get("suspendBalancing"),
                        "balancerHandlerRunning", !body.get("suspendBalancing").getAsBoolean()));
            case "PUT xboard/transitionAndRank":
                board = num(body, "rapidViewId");
                JsonObject column = find(editModel(board).getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns"), found -> num(found, "id") == num(body, "targetColumn"));
                refuse(column == null || column.getAsJsonArray("mappedStatuses").isEmpty(), "The board has no column " + body.get("targetColumn") + " with a status.");
                boolean reorder = body.get("calculateNewIssuesOrder").getAsBoolean();
                if (reorder)
                {
                    // A new order that can't be given refuses the request before anything changes.
                    planning(board, Collections.emptyMap(), null);
                }
                // The host moves each issue by running a workflow transition into the column, with
                // its conditions and validators; this stub writes the column's first mapped status
                // straight into the issue and always reports issuesWereTransitioned as true.
                JsonObject status = column.getAsJsonArray("mappedStatuses").get(0).getAsJsonObject();
                JsonArray updated = new JsonArray();
                for (JsonElement issueKey : body.getAsJsonArray("issueKeys"))
                {
                    JsonObject issue = issues.get(issueKey);
                    Issues.fields(issue).add("status", object("id", str(status, "id"), "name", str(status, "name")));
                    Issues.fields(issue).addProperty("updated", Issues.now());
                    updated.add(object("key", str(issue, "key")));
                }
                pivot = firstOf(body, "rankBeforeIssueIdOrKey", "rankAfterIssueIdOrKey");
                if (pivot != null)
                {
                    rank(body.getAsJsonArray("issueKeys"), pivot, firstOf(body, "rankBeforeIssueIdOrKey") != null);
                }
                JsonArray order = new JsonArray();
                if (reorder)
                {
                    planning(board, Collections.emptyMap(), null).getAsJsonArray("issues").forEach(issue -> order.add(issue.getAsJsonObject().get("key")));
                }
                return object("issuesWereTransitioned", true, "updatedIssues", updated, "newIssuesOrder", reorder ? order : null);
            // the backlog
            case "GET xboard/plan/backlog/data":
                return planning(board, query, user);
            case "GET xboard/plan/backlog/epics":
                return planning(board, query, user).get("epicData");
            case "GET xboard/plan/backlog/versions":
                return object("versionData", planning(board, query, user).get("versionData"));
            case "GET xboard/plan/backlog/issue":
            case "GET xboard/work/issue":
                JsonObject onBoard = issues.get(new JsonPrimitive(first(query, "issueId")));
                refuse(!boardIssues(board, null).contains(onBoard), "The issue " + str(onBoard, "key") + " is not on board " + board + ".");
                return object("issue", issues.entry(onBoard, editModel(board)), "entityData", new JsonObject());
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
            // work mode
            case "GET xboard/work/allData":
                return work(board, query, user);
            case "GET xboard/work/transitions":
                JsonObject toWorkflow = new JsonObject();
                JsonObject toTransitions = new JsonObject();
                JsonObject workflows = need("/rest/api/2/workflow", "No workflows").getAsJsonObject("workflows");
                for (String projectId : query.getOrDefault("projectId", Collections.emptyList()))
                {
                    JsonObject project = need(PROJECT + projectId, "No project with id " + projectId);
                    JsonObject types = new JsonObject();
                    project.getAsJsonArray("issueTypes").forEach(type -> types.add(str(type, "id"), project.get("workflow")));
                    toWorkflow.add(projectId, types);
                    toTransitions.add(str(project, "workflow"), workflows.get(str(project, "workflow")));
                }
                return object("projectAndIssueTypeToWorkflow", toWorkflow, "workflowToTransitions", toTransitions);
            // issues on the board
            case "GET xboard/issue/details.json":
                return details(editModel(board), issues.get(new JsonPrimitive(first(query, "issueIdOrKey"))));
            case "GET xboard/issue/matchesBoard":
                JsonObject matches = new JsonObject();
                List<JsonObject> ofBoard = boardIssues(board, null);
                for (String ref : query.getOrDefault("issueIdsOrKeys", Collections.emptyList()))
                {
                    matches.addProperty(ref, ofBoard.contains(issues.get(new JsonPrimitive(ref))));
                }
                return object("matches", matches);
            case "GET xboard/issue/@/attachments":
            case "GET xboard/issue/#/attachments":
                return attachments(issues.get(new JsonPrimitive(refs.isEmpty() ? String.valueOf(n.get(0)) : refs.get(0))));
            case "GET epics":
                return epics(first(query, "searchQuery"), first(query, "projectKey"), Integer.parseInt(query.getOrDefault("maxResults", Collections.singletonList("50")).get(0)));
            case "PUT epics/@/add":
            case "PUT epics/remove":
                JsonObject epic = refs.isEmpty() ? null : issues.get(new JsonPrimitive(refs.get(0)));
                refuse(epic != null && !Issues.isEpic(epic), "The issue " + refs + " is no epic.");
                boolean ignoreEpics = firstOf(body, "ignoreEpics") != null && body.get("ignoreEpics").getAsBoolean();
                for (JsonElement ref : body.getAsJsonArray("issueKeys"))
                {
                    JsonObject issue = issues.get(ref);
                    refuse(Issues.isEpic(issue) && !ignoreEpics, "The epic " + str(issue, "key") + " can't be in an epic.");
                    if (!Issues.isEpic(issue))
                    {
                        Issues.fields(issue).add(Issues.EPIC, epic == null ? JsonNull.INSTANCE : epic.get("key"));
                    }
                }
                return JsonNull.INSTANCE;
            case "PUT issue/@/split":
                return split(issues.get(new JsonPrimitive(refs.get(0))), body);
            // versions and releases
            case "POST versions":
                JsonObject added = version(body).deepCopy();
                for (String name : new String[] {"self", "archived", "released"})
                {
                    added.remove(name);
                }
                return added;
            case "GET release/model":
                model = editModel(board);
                long columnId = Long.parseLong(first(query, "columnId"));
                JsonObject released = find(model.getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns"), found -> num(found, "id") == columnId);
                if (released == null)
                {
                    throw new NoSuchElementException("The board " + board + " has no column " + columnId + ".");
                }
                JsonArray details = new JsonArray();
                for (String projectKey : projects(board))
                {
                    JsonObject project = need(PROJECT + projectKey, "No project " + projectKey);
                    details.add(object("id", num(project, "id"), "name", str(project, "name"), "issueCount", releasable(board, columnId, project).size()));
                }
                // Both date formats are fixed here; the host takes them from its date picker
                // settings.
                return object("defaultReleaseDate", new SimpleDateFormat("dd/MMM/yy", Locale.ENGLISH).format(new Date()), "datePickerFormat", "%e/%b/%y",
                        "rapidViewId", board, "columnId", columnId, "projectIssueDetails", details);
            case "POST release":
                board = num(body, "rapidViewId");
                refuse(str(body, "versionName") == null || str(body, "versionName").trim().isEmpty(), "A release needs a version name.");
                for (String projectKey : projects(board))
                {
                    JsonObject project = need(PROJECT + projectKey, "No project " + projectKey);
                    List<JsonObject> releasing = releasable(board, num(body, "columnId"), project);
                    JsonObject version = null;
                    for (JsonObject found : versions(str(project, "id")))
                    {
                        version = str(found, "name").equals(str(body, "versionName")) ? found : version;
                    }
                    version = version != null ? version : version(object("name", body.get("versionName"), "projectId", num(project, "id"), "description", body.get("description")));
                    version.addProperty("released", true);
                    version.add("releaseDate", body.get("releaseDate"));
                    String versionId = str(version, "id");
                    for (JsonObject issue : releasing)
                    {
                        JsonArray fixVersions = Issues.fields(issue).getAsJsonArray("fixVersions");
                        if (find(fixVersions, fix -> versionId.equals(str(fix, "id"))) == null)
                        {
                            fixVersions.add(object("id", versionId, "name", str(version, "name")));
                        }
                    }
                }
                return object("message", "The version " + str(body, "versionName") + " is released.");
            // projects, filters and users
            case "GET project":
                JsonArray projects = new JsonArray();
                for (JsonObject project : projects())
                {
                    projects.add(object("id", num(project, "id"), "key", str(project, "key"), "name", str(project, "name"),
                            "displayName", str(project, "name") + " (" + str(project, "key") + ")"));
                }
                return object("projects", projects);
            case "GET savedfilter/list":
                String text = first(query, "query") == null ? "" : first(query, "query");
                JsonArray filters = new JsonArray();
                for (JsonElement found : filters())
                {
                    if (str(found, "name").toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH)))
                    {
                        filters.add(found);
                    }
                }
                return object("query", text, "filters", filters);
            case "GET userData/userConfig":
                JsonObject me = need("/rest/backdoor/1.0/user/" + user, "No user " + user);
                boolean admin = "admin".equals(user);
                // canCreateProject is true only for the user named admin, and canCreateBoard,
                // canCreateIssue and the two access flags are always true; the host sets each of
                // them from the user's permissions.
                return object("avatarUrl", "/images/" + user + ".png", "canCreateBoard", true, "canCreateIssue", true, "canCreateProject", admin,
                        "displayName", str(me, "displayName"), "hasFiltersAccessible", true, "hasProjectsAccessible", true, "name", user);
            default:
                return null;
        }
    }

    /** Adds a board of the type with the filter, starting from the template board's settings or else from the defaults. */
    JsonObject createBoard(String name, JsonObject template, boolean scrum, JsonObject filter)
    {
        refuse(name == null || name.trim().isEmpty(), "A board needs a name.");
        long id = ids.getAsLong();
        JsonObject defaults = need("defaults", "No defaults");
        JsonObject model = (template == null ? defaults.getAsJsonObject("model") : template).deepCopy();
        for (Map.Entry<String, JsonElement> part : model.entrySet())
        {
            if (part.getValue().isJsonObject())
            {
                part.getValue().getAsJsonObject().addProperty("rapidViewId", id);
            }
        }
        model.getAsJsonObject("workingDaysConfig").getAsJsonObject("weekDays").addProperty("rapidViewId", id);
        JsonArray columns = model.getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns");
        JsonArray quickFilters = model.getAsJsonObject("quickFilterConfig").getAsJsonArray("quickFilters");
        JsonArray swimlanes = model.getAsJsonObject("swimlanesConfig").getAsJsonArray("swimlanes");
        for (JsonArray items : new JsonArray[] {columns, quickFilters, swimlanes})
        {
            items.forEach(item -> item.getAsJsonObject().addProperty("id", ids.getAsLong()));
        }
        model.addProperty("id", id);
        model.addProperty("name", name);
        model.addProperty("sprintSupportEnabled", scrum);
        model.add("filterConfig", filter);
        if (template == null)
        {
            // A board made from the defaults always gets admin as its only administrator here,
            // whereas the host makes the user who creates the board its administrator.
            model.add("boardAdmins", object("userKeys", GSON.toJsonTree(new Object[] {object("key", "admin", "displayName", "Administrator")}), "groupKeys", new JsonArray()));
            if (!scrum)
            {
                JsonObject estimation = model.getAsJsonObject("estimationStatisticConfig");
                estimation.add("currentEstimationStatistic", estimation.getAsJsonArray("availableEstimationStatistics").get(0).deepCopy());
            }
            JsonArray subqueries = new JsonArray();
            subqueries.add(object("id", ids.getAsLong(), "query", "fixVersion in unreleasedVersions() OR fixVersion is EMPTY"));
            model.add("subqueryConfig", object("subqueries", subqueries));
        }
        store.put(EDIT_MODEL + id, model);
        for (String document : BOARD_DOCUMENTS)
        {
            JsonObject copy = (template == null ? defaults.get(document) : store.get(G + document.replace("{}", String.valueOf(num(template, "id"))))).getAsJsonObject().deepCopy();
            copy.addProperty("rapidViewId", id);
            store.put(G + document.replace("{}", String.valueOf(id)), copy);
        }
        if (scrum)
        {
            store.put(SPRINTS + id, object("rapidViewId", id, "sprints", new JsonArray()));
        }
        return view(model);
    }

    /** Removes a board with its sprints and settings; its issues stay. */
    void deleteBoard(long board)
    {
        editModel(board);
        store.remove(EDIT_MODEL + board);
        store.remove(SPRINTS + board);
        for (String document : BOARD_DOCUMENTS)
        {
            store.remove(G + document.replace("{}", String.valueOf(board)));
        }
    }

    /** A board as the board lists show it. */
    static JsonObject view(JsonObject model)
    {
        JsonObject columns = model.getAsJsonObject("rapidListConfig");
        // canEdit is always true here; the host sets it from whether the current user may
        // administer the board.
        return object("id", num(model, "id"), "name", str(model, "name"), "canEdit", true, "sprintSupportEnabled", model.get("sprintSupportEnabled"),
                "showDaysInColumn", columns.get("showDaysInColumn"), "showEpicAsPanel", columns.get("showEpicAsPanel"));
    }

    private JsonElement setting(String name, JsonObject body)
    {
        long board = num(body, body.has("rapidViewId") ? "rapidViewId" : "id");
        JsonObject model = editModel(board);
        JsonObject columns = model.getAsJsonObject("rapidListConfig");
        switch (name)
        {
            case "name":
                model.add(name, named(body, "board").get(name));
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
                break;
            case "oldDoneIssuesCutoff":
                model.add(name, body.get(name));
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
        JsonObject previous = null;
        if (!"First".equals(str(moveModel, "position")))
        {
            String after = str(moveModel, "after").replaceAll("\\?.*", "");
            previous = find(list, found -> found != item && String.valueOf(num(found, "id")).equals(after.substring(after.lastIndexOf('/') + 1)));
            refuse(previous == null, "Nothing to move after at " + after);
        }
        remove(list, item);
        list.asList().add(previous == null ? 0 : list.asList().indexOf(previous) + 1, item);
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
    private JsonObject planning(long board, Map<String, List<String>> query, String user)
    {
        JsonObject model = editModel(board);
        List<JsonObject> onBoard = quickFiltered(board, query, user);
        String projectKey = first(query, "selectedProjectKey");
        if (projectKey != null && !projectKey.isEmpty())
        {
            need(PROJECT + projectKey, "No project " + projectKey);
            onBoard.removeIf(issue -> !str(Issues.fields(issue).get("project"), "key").equals(projectKey));
        }
        JsonArray epics = new JsonArray();
        onBoard.stream().filter(Issues::isEpic).forEach(epic -> epics.add(issues.entry(epic, model)));
        onBoard.removeIf(Issues::isEpic);
        JsonArray sprints = new JsonArray();
        JsonObject data = new JsonObject();
        if (model.get("sprintSupportEnabled").getAsBoolean())
        {
            onBoard.removeIf(issue -> openSprint(issue) == null && issues.done(issue));
            for (JsonElement sprint : sprints(board))
            {
                if (!str(sprint, "state").equals("CLOSED"))
                {
                    JsonArray ids = new JsonArray();
                    onBoard.stream().filter(issue -> openSprint(issue) == sprint).forEach(issue -> ids.add(num(issue, "id")));
                    JsonObject entry = object("issuesIds", ids);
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
            JsonObject backlogColumn = columnEntry(kanPlanColumn(columns));
            JsonObject selected = columnEntry(columns.get(columns.asList().indexOf(kanPlanColumn(columns)) + 1).getAsJsonObject());
            data.add("backlogColumn", backlogColumn);
            data.add("selectedForDevelopmentColumn", selected);
            onBoard.removeIf(issue -> !backlogColumn.getAsJsonArray("statusIds").contains(new JsonPrimitive(statusId(issue)))
                    && !selected.getAsJsonArray("statusIds").contains(new JsonPrimitive(statusId(issue))));
        }
        JsonArray entries = new JsonArray();
        onBoard.forEach(issue -> entries.add(issues.entry(issue, model)));
        JsonObject versions = new JsonObject();
        JsonArray projects = new JsonArray();
        for (String key : projects(board))
        {
            JsonObject project = need(PROJECT + key, "No project " + key);
            projects.add(object("id", num(project, "id"), "key", key, "name", str(project, "name")));
            JsonArray unreleased = new JsonArray();
            for (JsonObject version : versions(str(project, "id")))
            {
                if (!version.get("released").getAsBoolean())
                {
                    unreleased.add(object("id", num(version, "id"), "name", str(version, "name"), "projectId", num(project, "id"), "released", false));
                }
            }
            versions.add(str(project, "id"), unreleased);
        }
        data.add("issues", entries);
        data.addProperty("rankCustomFieldId", RANK_FIELD_ID);
        data.add("sprints", sprints);
        data.add("projects", projects);
        // canManageSprints, canCreateIssue, canEditEpics and canCreateVersion are always true
        // here; the host derives each from the user's permissions on the board's projects.
        data.addProperty("canManageSprints", true);
        data.addProperty("canCreateIssue", true);
        data.add("epicData", object("epics", epics, "canEditEpics", true));
        data.add("versionData", object("versionsPerProject", versions, "canCreateVersion", true));
        return data;
    }

    /** Work mode: the board's columns, and its issues in them (of its active sprints on a scrum board), with the quick filters applied. */
    private JsonObject work(long board, Map<String, List<String>> query, String user)
    {
        JsonObject model = editModel(board);
        boolean scrum = model.get("sprintSupportEnabled").getAsBoolean();
        JsonArray columns = new JsonArray();
        Set<String> statuses = new LinkedHashSet<>();
        for (JsonElement column : model.getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns"))
        {
            if (!column.getAsJsonObject().get("isKanPlanColumn").getAsBoolean())
            {
                JsonObject entry = columnEntry(column.getAsJsonObject());
                entry.getAsJsonArray("statusIds").forEach(status -> statuses.add(status.getAsString()));
                columns.add(entry);
            }
        }
        List<JsonObject> shown = quickFiltered(board, query, user);
        String cutoff = str(model, "oldDoneIssuesCutoff");
        // A kanban board leaves out the done issues not updated within its cutoff in days ("-1" or none shows them all).
        long days = scrum || cutoff == null || !cutoff.matches("\\d+") ? -1 : Long.parseLong(cutoff);
        shown.removeIf(issue -> Issues.isEpic(issue) || !statuses.contains(statusId(issue))
                || scrum && (openSprint(issue) == null || !str(openSprint(issue), "state").equals("ACTIVE"))
                || days >= 0 && issues.done(issue) && issues.search("key = " + str(issue, "key") + " AND updated >= -" + days + "d", user).isEmpty());
        JsonArray entries = new JsonArray();
        JsonArray order = new JsonArray();
        Set<String> keys = new LinkedHashSet<>();
        for (JsonObject issue : shown)
        {
            entries.add(issues.entry(issue, model));
            order.add(num(issue, "id"));
            keys.add(str(Issues.fields(issue).get("project"), "key"));
        }
        JsonArray projects = new JsonArray();
        keys.forEach(key -> projects.add(object("id", num(store.get(PROJECT + key), "id"), "key", key)));
        JsonArray active = new JsonArray();
        JsonArray filters = new JsonArray();
        query.getOrDefault("activeQuickFilters", Collections.emptyList()).forEach(filter -> filters.add(object("id", Long.parseLong(filter))));
        for (JsonElement sprint : scrum ? sprints(board) : new JsonArray())
        {
            if (str(sprint, "state").equals("ACTIVE"))
            {
                active.add(sprint);
            }
        }
        String estimate = str(model.getAsJsonObject("estimationStatisticConfig").get("currentEstimationStatistic"), "fieldId");
        // missingParents is always empty and canRelease, rankable and canManageSprints are always
        // true here; the host lists the parents that shown sub-tasks have off the board and takes
        // the flags from the user's permissions.
        return object("rapidViewId", board, "statistics", object("fieldConfigured", estimate != null),
                "columnsData", object("rapidViewId", board, "columns", columns),
                "swimlanesData", object("rapidViewId", board, "swimlaneStrategy", str(model.get("swimlanesConfig"), "swimlaneStrategy")),
                "issuesData", object("rapidViewId", board, "activeFilters", filters, "issues", entries, "projects", projects, "missingParents", new JsonArray(), "canRelease", true),
                "orderData", object("rapidViewId", board, "issueIds", order, "rankable", true, "rankCustomFieldId", RANK_FIELD_ID),
                "sprintsData", object("rapidViewId", board, "sprints", active, "canManageSprints", true));
    }

    /** The issues of the board's filter, in rank order, that match each of the active quick filters. */
    private List<JsonObject> quickFiltered(long board, Map<String, List<String>> query, String user)
    {
        JsonObject model = editModel(board);
        List<JsonObject> found = boardIssues(board, user);
        for (String quickFilter : query.getOrDefault("activeQuickFilters", Collections.emptyList()))
        {
            JsonObject filter = find(model.getAsJsonObject("quickFilterConfig").getAsJsonArray("quickFilters"), entry -> str(entry, "id").equals(quickFilter));
            refuse(filter == null, "The quick filter " + quickFilter + " is not on board " + board + ".");
            List<JsonObject> matching = issues.search(str(filter, "query"), user);
            found.removeIf(issue -> matching.stream().noneMatch(match -> match == issue));
        }
        return found;
    }

    /** The issues of the board's filter, in rank order. */
    List<JsonObject> boardIssues(long board, String user)
    {
        return issues.search(str(editModel(board).get("filterConfig"), "query"), user);
    }

    /** The issues of the project on the board that are in the column and in no released version. */
    private List<JsonObject> releasable(long board, long columnId, JsonObject project)
    {
        JsonObject column = find(editModel(board).getAsJsonObject("rapidListConfig").getAsJsonArray("mappedColumns"), found -> num(found, "id") == columnId);
        refuse(column == null, "The board " + board + " has no column " + columnId + ".");
        JsonArray statusIds = columnEntry(column).getAsJsonArray("statusIds");
        List<JsonObject> found = boardIssues(board, null);
        found.removeIf(issue -> !str(Issues.fields(issue).get("project"), "key").equals(str(project, "key")) || !statusIds.contains(new JsonPrimitive(statusId(issue)))
                || Issues.fields(issue).getAsJsonArray("fixVersions").asList().stream().anyMatch(version -> version(num(version, "id")).get("released").getAsBoolean()));
        return found;
    }

    /** What the detail view shows of an issue: its summary, its estimate on the board and the board's detail view fields. */
    private JsonObject details(JsonObject model, JsonObject issue)
    {
        JsonObject fields = Issues.fields(issue);
        JsonArray shown = new JsonArray();
        shown.add(detail("summary", "Summary", fields.get("summary")));
        JsonObject estimate = model.getAsJsonObject("estimationStatisticConfig").getAsJsonObject("currentEstimationStatistic");
        if (str(estimate, "fieldId") != null)
        {
            shown.add(detail(str(estimate, "fieldId"), str(estimate, "name"), fields.get(str(estimate, "fieldId"))));
        }
        for (JsonElement field : need(G + "detailviewfield/" + num(model, "id") + "/configured", "No detail view").getAsJsonArray("currentFields"))
        {
            shown.add(detail(str(field, "fieldId"), str(field, "name"), fields.get(str(field, "fieldId"))));
        }
        // editable is always true here, for the issue and for each field that detail() builds; the
        // host sets it from the user's permission to edit the issue.
        return object("id", num(issue, "id"), "key", str(issue, "key"), "typeName", str(fields.get("issuetype"), "name"), "typeId", str(fields.get("issuetype"), "id"),
                "editable", true, "isSubtask", fields.get("parent") != null && !fields.get("parent").isJsonNull(), "fields", shown, "attachments", attachments(issue));
    }

    private static JsonObject detail(String id, String label, JsonElement value)
    {
        List<String> texts = new ArrayList<>();
        for (JsonElement one : value == null || value.isJsonNull() ? new JsonArray() : value.isJsonArray() ? value.getAsJsonArray() : GSON.toJsonTree(new Object[] {value}).getAsJsonArray())
        {
            String text = one.isJsonObject() ? firstOf(one.getAsJsonObject(), "displayName", "name", "value").getAsString() : one.getAsString();
            texts.add(text.endsWith(".0") ? text.substring(0, text.length() - 2) : text);
        }
        return object("id", id, "label", label, "value", String.join(", ", texts), "text", String.join(", ", texts), "editable", true);
    }

    private JsonObject attachments(JsonObject issue)
    {
        JsonArray files = new JsonArray();
        JsonArray images = new JsonArray();
        JsonElement attached = Issues.fields(issue).get("attachment");
        for (JsonElement attachment : attached == null || attached.isJsonNull() ? new JsonArray() : attached.getAsJsonArray())
        {
            boolean image = str(attachment, "mimeType").startsWith("image/");
            JsonObject entry = object("id", num(attachment, "id"), "url", baseUrl + "/secure/attachment/" + str(attachment, "id") + "/" + str(attachment, "filename"),
                    "filename", str(attachment, "filename"));
            if (image)
            {
                entry.addProperty("thumbnail", true);
            }
            (image ? images : files).add(entry);
        }
        return object("issueId", num(issue, "id"), "fileAttachments", files, "imageAttachments", images, "totalCount", files.size() + images.size());
    }

    /** The epics of a project (of every project for null) whose name or key holds the text, by project. */
    private JsonObject epics(String text, String projectKey, int maxResults)
    {
        if (projectKey != null)
        {
            need(PROJECT + projectKey, "No project " + projectKey);
        }
        Map<String, JsonArray> byProject = new TreeMap<>();
        int total = 0;
        for (JsonObject epic : issues.all())
        {
            JsonObject fields = Issues.fields(epic);
            String name = str(fields, Issues.EPIC_NAME) != null ? str(fields, Issues.EPIC_NAME) : str(fields, "summary");
            String project = str(fields.get("project"), "key");
            if (Issues.isEpic(epic) && (projectKey == null || projectKey.equals(project))
                    && (text == null || (name + " " + str(epic, "key")).toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) && total++ < maxResults)
            {
                byProject.computeIfAbsent(str(store.get(PROJECT + project), "name"), listed -> new JsonArray()).add(object("key", str(epic, "key"), "name", name));
            }
        }
        JsonArray lists = new JsonArray();
        byProject.forEach((project, names) -> lists.add(object("listDescriptor", project, "epicNames", names)));
        return object("epicLists", lists, "total", total);
    }

    /** Gives the issue the original's new summary and estimate, and adds an issue for each new part just after it. */
    private JsonObject split(JsonObject issue, JsonObject body)
    {
        JsonArray keys = new JsonArray();
        JsonObject after = issue;
        List<JsonElement> parts = new ArrayList<>();
        parts.add(body.get("originalIssue"));
        parts.addAll(body.getAsJsonArray("newIssues").asList());
        for (JsonElement part : parts)
        {
            refuse(str(part, "summary") == null || str(part, "summary").trim().isEmpty(), "Each part of a split needs a summary.");
            JsonObject fields = part == parts.get(0) ? Issues.fields(issue) : Issues.fields(issue).deepCopy();
            fields.add("summary", part.getAsJsonObject().get("summary"));
            if (str(part, "estimateFieldId") != null && str(part, "estimate") != null && !str(part, "estimate").isEmpty())
            {
                fields.addProperty(str(part, "estimateFieldId"), Double.parseDouble(str(part, "estimate")));
            }
            if (part != parts.get(0))
            {
                fields.remove("status");
                fields.remove("attachment");
                fields.remove("subtasks");
                JsonObject created = issues.create(object("fields", fields));
                List<JsonObject> moved = new ArrayList<>();
                moved.add(created);
                issues.rank(moved, after, false);
                after = created;
            }
            keys.add(after.get("key"));
        }
        return object("issueKeys", keys);
    }

    /** Adds a version to a project, which is named by its id or key. */
    JsonObject version(JsonObject sent)
    {
        refuse(str(sent, "name") == null || str(sent, "name").trim().isEmpty(), "A version needs a name.");
        JsonElement project = firstOf(sent, "projectId", "project");
        refuse(project == null || store.get(PROJECT + project.getAsString()) == null, "The project " + project + " does not exist.");
        long id = ids.getAsLong();
        JsonObject version = object("self", baseUrl + VERSION + id, "id", id, "projectId", num(store.get(PROJECT + project.getAsString()), "id"), "name", str(sent, "name"),
                "description", str(sent, "description") == null ? "" : str(sent, "description"), "archived", false, "released", false);
        for (String name : new String[] {"startDate", "releaseDate"})
        {
            if (firstOf(sent, name) != null)
            {
                version.add(name, sent.get(name));
            }
        }
        store.put(VERSION + id, version);
        return version;
    }

    private JsonObject version(long id)
    {
        return need(VERSION + id, "No version with id " + id);
    }

    /** The versions of a project, by id. */
    List<JsonObject> versions(String projectId)
    {
        List<JsonObject> versions = new ArrayList<>();
        for (Map.Entry<String, JsonElement> document : store.entrySet())
        {
            if (document.getKey().matches(Pattern.quote(VERSION) + "\\d+") && str(document.getValue(), "projectId").equals(projectId))
            {
                versions.add(document.getValue().getAsJsonObject());
            }
        }
        versions.sort(Comparator.comparingLong(version -> num(version, "id")));
        return versions;
    }

    /** The calls of /rest/api/2 that are computed: project lists, statuses and versions, versions and user search. */
    private JsonElement api(String method, String path, Map<String, List<String>> query, JsonObject body)
    {
        Matcher project = Pattern.compile("GET " + Pattern.quote(PROJECT) + "([^/]+)/(statuses|versions)").matcher(method + " " + path);
        Matcher version = Pattern.compile("PUT " + Pattern.quote(VERSION) + "(\\d+)").matcher(method + " " + path);
        if ((method + " " + path).equals("GET /rest/api/2/project"))
        {
            return GSON.toJsonTree(projects());
        }
        else if (project.matches())
        {
            JsonObject found = need(PROJECT + project.group(1), "No project " + project.group(1));
            JsonArray answer = new JsonArray();
            if (project.group(2).equals("versions"))
            {
                versions(str(found, "id")).forEach(answer::add);
                return answer;
            }
            Set<String> reached = new LinkedHashSet<>();
            for (JsonElement transition : need("/rest/api/2/workflow", "No workflows").getAsJsonObject("workflows").getAsJsonArray(str(found, "workflow")))
            {
                reached.add(str(transition, "toStatusId"));
                reached.add(str(transition, "fromStatusId"));
            }
            JsonArray statuses = new JsonArray();
            for (JsonElement status : store.get("/rest/api/2/status").getAsJsonArray())
            {
                if (reached.contains(str(status, "id")))
                {
                    statuses.add(object("id", str(status, "id"), "name", str(status, "name")));
                }
            }
            for (JsonElement type : found.getAsJsonArray("issueTypes"))
            {
                JsonObject entry = type.getAsJsonObject().deepCopy();
                entry.add("statuses", statuses);
                answer.add(entry);
            }
            return answer;
        }
        else if ((method + " " + path).equals("POST " + VERSION.substring(0, VERSION.length() - 1)))
        {
            return version(body);
        }
        else if (version.matches())
        {
            JsonObject found = version(Long.parseLong(version.group(1)));
            refuse(body.has("name") && (str(body, "name") == null || str(body, "name").trim().isEmpty()), "A version needs a name.");
            for (Map.Entry<String, JsonElement> change : body.entrySet())
            {
                if (!change.getKey().equals("id") && !change.getKey().equals("projectId") && !change.getKey().equals("self"))
                {
                    found.add(change.getKey(), change.getValue());
                }
            }
            return found;
        }
        else if ((method + " " + path).equals("GET /rest/api/2/user/search"))
        {
            String text = first(query, "username") == null ? "" : first(query, "username").toLowerCase(Locale.ENGLISH);
            JsonArray users = new JsonArray();
            // Every matching user is returned at once; the host's user search pages its answer by
            // startAt and maxResults, 50 by default, which this stub does not read.
            for (Map.Entry<String, JsonElement> document : new TreeMap<>(store).entrySet())
            {
                if (document.getKey().startsWith("/rest/backdoor/1.0/user/") && (str(document.getValue(), "name") + " " + str(document.getValue(), "displayName"))
                        .toLowerCase(Locale.ENGLISH).contains(text))
                {
                    users.add(object("name", str(document.getValue(), "name"), "displayName", str(document.getValue(), "displayName"),
                            "emailAddress", str(document.getValue(), "email")));
                }
            }
            return users;
        }
        return null;
    }

    /** Every project, by id. */
    List<JsonObject> projects()
    {
        List<JsonObject> projects = new ArrayList<>();
        for (Map.Entry<String, JsonElement> document : store.entrySet())
        {
            if (document.getKey().matches(Pattern.quote(PROJECT) + "\\d+"))
            {
                projects.add(document.getValue().getAsJsonObject());
            }
        }
        projects.sort(Comparator.comparingLong(project -> num(project, "id")));
        return projects;
    }

    /** The keys of the projects a board shows: those its filter names, else those of its issues. */
    Set<String> projects(long board)
    {
        Set<String> keys = projects(str(editModel(board).get("filterConfig"), "query"));
        if (keys.isEmpty())
        {
            boardIssues(board, null).forEach(issue -> keys.add(str(Issues.fields(issue).get("project"), "key")));
        }
        return keys;
    }

    private static JsonObject columnEntry(JsonObject column)
    {
        JsonArray statusIds = new JsonArray();
        column.getAsJsonArray("mappedStatuses").forEach(status -> statusIds.add(status.getAsJsonObject().get("id")));
        return object("id", num(column, "id"), "name", str(column, "name"), "statusIds", statusIds);
    }

    /** Moves the issues to just before or after the pivot, and answers one change for each issue. */
    private JsonArray rank(JsonArray refs, JsonElement pivot, boolean before)
    {
        List<JsonObject> moved = new ArrayList<>();
        refs.forEach(ref -> moved.add(issues.get(ref)));
        issues.rank(moved, issues.get(pivot), before);
        return changes(refs);
    }

    private JsonArray changes(JsonArray refs)
    {
        JsonArray changes = new JsonArray();
        for (JsonElement ref : refs)
        {
            JsonObject issue = issues.get(ref);
            changes.add(object("issueKey", str(issue, "key"), "issueId", num(issue, "id"), "wasChanged", true, "errors", new JsonArray()));
        }
        return changes;
    }

    /** Puts the issue in the sprint (in none for null), keeping only its closed sprints besides. */
    void setSprint(JsonObject issue, JsonObject sprint)
    {
        JsonArray entries = new JsonArray();
        for (long id : Issues.sprintIds(issue))
        {
            JsonObject found = sprintOrNull(id);
            if (found != null && str(found, "state").equals("CLOSED"))
            {
                entries.add(object("id", id, "name", str(found, "name")));
            }
        }
        if (sprint != null)
        {
            refuse(!editModel(num(sprint, "rapidViewId")).get("sprintSupportEnabled").getAsBoolean(), "The board has no sprints.");
            entries.add(object("id", num(sprint, "id"), "name", str(sprint, "name")));
        }
        Issues.fields(issue).add(Issues.SPRINT, entries.size() == 0 ? JsonNull.INSTANCE : entries);
    }

    /** The sprint of the issue that is not closed, or null. */
    JsonObject openSprint(JsonObject issue)
    {
        JsonObject open = null;
        for (long id : Issues.sprintIds(issue))
        {
            JsonObject found = sprintOrNull(id);
            open = found != null && !str(found, "state").equals("CLOSED") ? found : open;
        }
        return open;
    }

    /** The issues that have been or are in the sprint. */
    List<JsonObject> members(JsonObject sprint)
    {
        List<JsonObject> members = issues.all();
        members.removeIf(issue -> !Issues.sprintIds(issue).contains(num(sprint, "id")));
        return members;
    }

    private static String statusId(JsonObject issue)
    {
        return str(Issues.fields(issue).get("status"), "id");
    }

    JsonObject sprintOrNull(long id)
    {
        for (Map.Entry<String, JsonElement> document : store.entrySet())
        {
            JsonObject sprint = document.getKey().startsWith(SPRINTS) ? find(document.getValue().getAsJsonObject().getAsJsonArray("sprints"), found -> num(found, "id") == id) : null;
            if (sprint != null)
            {
                return sprint;
            }
        }
        return null;
    }

    JsonObject sprint(long id)
    {
        JsonObject sprint = sprintOrNull(id);
        if (sprint == null)
        {
            throw new NoSuchElementException("No sprint with id " + id);
        }
        return sprint;
    }

    private JsonObject sprint(long id, String state)
    {
        JsonObject sprint = sprint(id);
        refuse(!str(sprint, "state").equals(state), "The sprint " + str(sprint, "name") + " is " + str(sprint, "state") + ", not " + state + ".");
        return sprint;
    }

    JsonArray sprints(long board)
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

    JsonObject editModel(long board)
    {
        return need(EDIT_MODEL + board, "No board with id " + board);
    }

    /** Boards whose name or project key holds the text (every board for null), by id. */
    JsonArray views(String text)
    {
        Map<Long, JsonElement> views = new TreeMap<>();
        for (Map.Entry<String, JsonElement> document : store.entrySet())
        {
            if (document.getKey().startsWith(EDIT_MODEL) && (text == null || (str(document.getValue(), "name") + " " + projects(num(document.getValue(), "id")))
                    .toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))))
            {
                views.put(num(document.getValue(), "id"), view(document.getValue().getAsJsonObject()));
            }
        }
        JsonArray list = new JsonArray();
        views.values().forEach(list::add);
        return list;
    }

    /** A saved filter: a test-kit filter or one of the host's. */
    JsonObject filter(long id)
    {
        JsonObject filter = find(filters(), found -> num(found, "id") == id);
        if (filter == null)
        {
            throw new NoSuchElementException("No filter with id " + id);
        }
        return filter.deepCopy();
    }

    /** The host's saved filters, then the test kit's. */
    private JsonArray filters()
    {
        JsonArray filters = need(G + "savedfilter/list", "No filters").getAsJsonArray("filters").deepCopy();
        for (Map.Entry<String, JsonElement> document : new TreeMap<>(store).entrySet())
        {
            if (document.getKey().matches("/rest/backdoor/1\\.0/filter/\\d+"))
            {
                JsonElement created = document.getValue();
                filters.add(savedFilter(num(created, "id"), str(created, "name"), str(created, "jql"), str(created, "owner")));
            }
        }
        return filters;
    }

    /** Adds a saved filter of admin's. */
    JsonObject addFilter(String name, String query)
    {
        JsonObject filter = savedFilter(ids.getAsLong(), name, query, "admin");
        need(G + "savedfilter/list", "No filters").getAsJsonArray("filters").add(filter);
        return filter.deepCopy();
    }

    private JsonObject savedFilter(long id, String name, String query, String owner)
    {
        // canEdit is always true here; the host sets it from whether the user owns the filter or
        // may edit it.
        return object("id", id, "name", name, "query", query,
                "owner", object("userName", owner, "displayName", str(need("/rest/backdoor/1.0/user/" + owner, "No user " + owner), "displayName")),
                "canEdit", true, "isOrderedByRank", query.matches("(?is).*\\border\\s+by\\s+rank\\b.*"));
    }

    /** The project keys that a query names in "project = X" or "project in (X, Y)". */
    static Set<String> projects(String query)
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

    JsonObject need(String key, String message)
    {
        JsonElement document = store.get(key);
        if (document == null)
        {
            throw new NoSuchElementException(message);
        }
        return document.getAsJsonObject();
    }

    static void refuse(boolean refused, String message)
    {
        if (refused)
        {
            throw new IllegalArgumentException(message);
        }
    }

    static JsonObject named(JsonObject body, String what)
    {
        refuse(str(body, "name") == null || str(body, "name").trim().isEmpty(), "A " + what + " needs a name.");
        return body;
    }

    static Date date(String text)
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

    static JsonObject page(JsonObject stored, Map<String, List<String>> query)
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

    static String first(Map<String, List<String>> query, String name)
    {
        return query.containsKey(name) ? query.get(name).get(0) : null;
    }

    static JsonElement firstOf(JsonObject body, String... names)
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
    static JsonObject object(Object... namesAndValues)
    {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            Object value = namesAndValues[i + 1];
            object.add((String) namesAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    static JsonObject find(JsonArray array, Predicate<JsonObject> test)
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

    static void remove(JsonArray array, JsonElement element)
    {
        array.asList().removeIf(found -> found == element);
    }

    static long num(JsonElement object, String name)
    {
        JsonElement value = object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    static String str(JsonElement object, String name)
    {
        JsonElement value = object == null ? null : object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
