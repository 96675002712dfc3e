// Stand-in of the host: its issues (each one document, kept by id and by key, holding its sprints,
// epic link, fix versions, rank, flag, estimate and status), the simple query language that its
// search, boards and quick filters use, and the issue entries that the boards show.
package standin.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.host.Boards.find;
import static standin.host.Boards.firstOf;
import static standin.host.Boards.num;
import static standin.host.Boards.object;
import static standin.host.Boards.refuse;
import static standin.host.Boards.str;

final class Issues
{
    static final String ISSUES = "/rest/api/2/issue";
    static final String SPRINT = "customfield_10000";
    static final String RANK = "customfield_10001";
    static final String EPIC = "customfield_10002";
    static final String EPIC_NAME = "customfield_10004";
    static final String EPIC_COLOR = "customfield_10005";
    static final String POINTS = "customfield_10006";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * The operators lack > and <, which the real host accepts, so a time can only be compared with
     * >= or <=.
     */
    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*(\"[^\"]+\"|\\S+)\\s*(!=|>=|<=|=|~|not\\s+in|in|is\\s+not|is)\\s*(\"[^\"]*\"|\\([^)]*\\)|[^\\s\"]+)\\s*", Pattern.CASE_INSENSITIVE);
    /** The fields a query can name, and where an issue document holds each. */
    private static final Map<String, String> FIELDS = new HashMap<>();
    static
    {
        for (String[] field : new String[][] {{"project", "project"}, {"key", "key"}, {"issuekey", "key"}, {"issuetype", "issuetype"}, {"type", "issuetype"},
                {"status", "status"}, {"summary", "summary"}, {"parent", "parent"}, {"assignee", "assignee"}, {"epic link", EPIC}, {"sprint", SPRINT},
                {"fixversion", "fixVersions"}, {"updated", "updated"}, {"updateddate", "updated"}, {"created", "created"}, {"createddate", "created"}})
        {
            FIELDS.put(field[0], field[1]);
        }
    }

    private final Map<String, JsonElement> store;
    private final LongSupplier ids;
    private final String baseUrl;

    Issues(Map<String, JsonElement> store, LongSupplier ids, String baseUrl)
    {
        this.store = store;
        this.ids = ids;
        this.baseUrl = baseUrl;
    }

    /**
     * Adds an issue to its project (named by key or id) with the next key there; its type is named by id or name,
     * and it starts in To Do, last in rank, in no sprint, unless its fields say otherwise.
     */
    JsonObject create(JsonObject document)
    {
        JsonObject fields = document.getAsJsonObject("fields");
        refuse(fields == null || str(fields, "summary") == null || str(fields, "summary").trim().isEmpty(), "An issue needs a summary.");
        JsonObject ref = fields.getAsJsonObject("project");
        JsonElement project = ref == null ? null : store.get("/rest/api/2/project/" + (ref.has("key") ? str(ref, "key") : str(ref, "id")));
        refuse(project == null, "The project " + ref + " does not exist.");
        JsonObject typeRef = fields.getAsJsonObject("issuetype");
        JsonObject type = typeRef == null ? null : find(store.get("/rest/api/2/issuetype").getAsJsonArray(),
                found -> str(found, "id").equals(str(typeRef, "id")) || str(found, "name").equalsIgnoreCase(String.valueOf(str(typeRef, "name"))));
        refuse(type == null, "The issue type " + typeRef + " does not exist.");
        String projectKey = str(project, "key");
        long number = 0;
        long rank = 0;
        for (JsonObject issue : all())
        {
            rank = Math.max(rank, num(fields(issue), RANK));
            String key = str(issue, "key");
            number = key.startsWith(projectKey + "-") ? Math.max(number, Long.parseLong(key.substring(projectKey.length() + 1))) : number;
        }
        String id = String.valueOf(ids.getAsLong());
        fields.add("project", object("id", str(project, "id"), "key", projectKey, "name", str(project, "name")));
        fields.add("issuetype", type.deepCopy());
        JsonObject parent = null;
        if (fields.get("parent") != null && !fields.get("parent").isJsonNull())
        {
            parent = get(firstOf(fields.getAsJsonObject("parent"), "key", "id"));
            fields.add("parent", object("id", str(parent, "id"), "key", str(parent, "key")));
        }
        for (String name : new String[] {"status", "assignee", SPRINT, EPIC})
        {
            if (!fields.has(name))
            {
                fields.add(name, name.equals("status") ? object("id", "10000", "name", "To Do") : JsonNull.INSTANCE);
            }
        }
        if (!fields.has("fixVersions"))
        {
            fields.add("fixVersions", new JsonArray());
        }
        fields.addProperty(RANK, rank + 100);
        fields.addProperty("created", now());
        fields.addProperty("updated", now());
        document.addProperty("id", id);
        // The number is one above the highest key now stored for the project, so deleting the
        // newest issue lets its key be given out again, which the real host, counting keys per
        // project, never does.
        document.addProperty("key", projectKey + "-" + (number + 1));
        document.addProperty("self", baseUrl + ISSUES + "/" + id);
        store.put(ISSUES + "/" + id, document);
        store.put(ISSUES + "/" + str(document, "key"), document);
        if (parent != null)
        {
            // A sub-task joins its parent's sub-tasks.
            if (!fields(parent).has("subtasks"))
            {
                fields(parent).add("subtasks", new JsonArray());
            }
            fields(parent).getAsJsonArray("subtasks").add(object("id", id, "key", str(document, "key"), "fields", object("summary", str(fields, "summary"))));
        }
        return document;
    }

    /** Every issue, in rank order. */
    List<JsonObject> all()
    {
        List<JsonObject> issues = new ArrayList<>();
        for (Map.Entry<String, JsonElement> document : store.entrySet())
        {
            if (document.getKey().matches(Pattern.quote(ISSUES) + "/\\d+"))
            {
                issues.add(document.getValue().getAsJsonObject());
            }
        }
        issues.sort(Comparator.comparingLong(issue -> num(issue.get("fields"), RANK)));
        return issues;
    }

    /** An issue by its id or key (a JSON object with an id serves too). */
    JsonObject get(JsonElement ref)
    {
        String idOrKey = (ref.isJsonObject() ? ref.getAsJsonObject().get("id") : ref).getAsString();
        JsonElement issue = store.get(ISSUES + "/" + idOrKey);
        if (issue == null || !issue.isJsonObject())
        {
            throw new NoSuchElementException("Issue Does Not Exist: " + idOrKey);
        }
        return issue.getAsJsonObject();
    }

    /** The issues matching a query of clauses joined by AND, in rank order; a query it can't read is refused. */
    List<JsonObject> search(String jql, String user)
    {
        List<Matcher> clauses = new ArrayList<>();
        // ORDER BY and everything after it is cut off, so the real host's sorting is never applied
        // here and matches come back in rank order.
        String query = jql == null ? "" : jql.replaceAll("(?is)\\s*order\\s+by.*$", "").trim();
        for (String clause : query.isEmpty() ? new String[0] : query.split("(?i)\\s+and\\s+"))
        {
            Matcher matcher = CLAUSE.matcher(clause);
            refuse(!matcher.matches() || !FIELDS.containsKey(matcher.group(1).replace("\"", "").toLowerCase(Locale.ENGLISH)), "The query is not valid: " + clause.trim());
            clauses.add(matcher);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject issue : all())
        {
            if (clauses.stream().allMatch(clause -> matches(issue, clause, user)))
            {
                found.add(issue);
            }
        }
        return found;
    }

    private boolean matches(JsonObject issue, Matcher clause, String user)
    {
        String field = FIELDS.get(clause.group(1).replace("\"", "").toLowerCase(Locale.ENGLISH));
        String operator = clause.group(2).toLowerCase(Locale.ENGLISH).replaceAll("\\s+", " ");
        JsonObject fields = issue.getAsJsonObject("fields");
        JsonElement value = field.equals("key") ? issue : fields.get(field);
        Set<String> actual = new LinkedHashSet<>();
        for (JsonElement one : value == null || value.isJsonNull() ? new JsonArray() : value.isJsonArray() ? value.getAsJsonArray() : single(value))
        {
            for (String name : new String[] {"id", "key", "name", "value"})
            {
                if (one.isJsonObject() && str(one, name) != null)
                {
                    actual.add(str(one, name).toLowerCase(Locale.ENGLISH));
                }
            }
            if (one.isJsonPrimitive())
            {
                actual.add(one.getAsString().toLowerCase(Locale.ENGLISH));
            }
        }
        List<String> wanted = new ArrayList<>();
        for (String one : clause.group(3).replaceAll("^\\((.*)\\)$", "$1").split(operator.endsWith("in") ? "," : "\n"))
        {
            String text = one.trim().replace("\"", "").toLowerCase(Locale.ENGLISH);
            wanted.add(text.equals("currentuser()") ? String.valueOf(user).toLowerCase(Locale.ENGLISH) : text);
        }
        switch (operator)
        {
            case "~":
                // A plain substring test on lower-cased text, where the real host matches words
                // through its text index.
                return actual.stream().anyMatch(text -> text.contains(wanted.get(0)));
            case "is":
            case "is not":
                refuse(!wanted.get(0).equals("empty"), "Only EMPTY can follow IS.");
                return actual.isEmpty() == operator.equals("is");
            case ">=":
            case "<=":
                Instant at = time(wanted.get(0));
                return actual.stream().anyMatch(text -> operator.equals(">=") != time(text).isBefore(at));
            default:
                boolean found = actual.stream().anyMatch(wanted::contains);
                return found != operator.startsWith("not") && found != operator.equals("!=");
        }
    }

    private static JsonArray single(JsonElement value)
    {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    /** A time of an issue field, or one given in a query as a date or as days back from now ("-1d"). */
    private static Instant time(String value)
    {
        String text = value.toUpperCase(Locale.ENGLISH);
        if (text.matches("-?\\d+D"))
        {
            // Only days are read as a relative time; the real host also takes units such as w, h
            // and m.
            return Instant.now().plus(Long.parseLong(text.substring(0, text.length() - 1)), ChronoUnit.DAYS);
        }
        try
        {
            return text.length() == 10 ? Instant.parse(text + "T00:00:00Z") : OffsetDateTime.parse(text, TIME).toInstant();
        }
        catch (RuntimeException e)
        {
            throw new IllegalArgumentException("The time " + text + " is not valid.");
        }
    }

    static String now()
    {
        return OffsetDateTime.now().format(TIME);
    }

    /** Whether the issue's status is of the done category. */
    boolean done(JsonObject issue)
    {
        JsonObject status = find(store.get("/rest/api/2/status").getAsJsonArray(), found -> str(found, "id").equals(str(fields(issue).get("status"), "id")));
        return status != null && "done".equals(str(status.get("statusCategory"), "key"));
    }

    static JsonObject fields(JsonObject issue)
    {
        return issue.getAsJsonObject("fields");
    }

    static boolean isEpic(JsonObject issue)
    {
        return "Epic".equals(str(fields(issue).get("issuetype"), "name"));
    }

    /** The ids of the issue's sprints, the closed ones first. */
    static List<Long> sprintIds(JsonObject issue)
    {
        List<Long> ids = new ArrayList<>();
        JsonElement sprints = fields(issue).get(SPRINT);
        for (JsonElement sprint : sprints == null || sprints.isJsonNull() ? new JsonArray() : sprints.getAsJsonArray())
        {
            ids.add(sprint.isJsonObject() ? num(sprint, "id") : sprint.getAsLong());
        }
        return ids;
    }

    /** Moves the issues to just before or after the pivot in the one rank order of all issues. */
    void rank(List<JsonObject> moved, JsonObject pivot, boolean before)
    {
        List<JsonObject> order = all();
        for (JsonObject issue : moved)
        {
            refuse(issue == pivot, "The issue " + str(issue, "key") + " cannot be ranked around itself.");
            order.remove(issue);
        }
        order.addAll(order.indexOf(pivot) + (before ? 0 : 1), moved);
        for (int i = 0; i < order.size(); i++)
        {
            fields(order.get(i)).addProperty(RANK, (i + 1) * 100L);
        }
    }

    /** The entry of an issue on a board: what its backlog, work mode and cards show. */
    JsonObject entry(JsonObject issue, JsonObject model)
    {
        JsonObject fields = fields(issue);
        JsonArray fixVersions = new JsonArray();
        for (JsonElement version : fields.has("fixVersions") ? fields.getAsJsonArray("fixVersions") : new JsonArray())
        {
            fixVersions.add(num(version, "id"));
        }
        JsonObject entry = object("id", num(issue, "id"), "projectId", num(fields.get("project"), "id"), "key", str(issue, "key"),
                "typeName", str(fields.get("issuetype"), "name"), "typeId", str(fields.get("issuetype"), "id"), "summary", str(fields, "summary"),
                "done", done(issue), "statusId", str(fields.get("status"), "id"), "statusName", str(fields.get("status"), "name"), "fixVersions", fixVersions);
        if (fields.get("assignee") != null && !fields.get("assignee").isJsonNull())
        {
            entry.add("assignee", fields.getAsJsonObject("assignee").get("name"));
            entry.add("assigneeName", fields.getAsJsonObject("assignee").get("displayName"));
        }
        if (fields.get("parent") != null && !fields.get("parent").isJsonNull())
        {
            entry.add("parentKey", fields.getAsJsonObject("parent").get("key"));
        }
        if (str(fields, EPIC) != null && store.get(ISSUES + "/" + str(fields, EPIC)) != null)
        {
            JsonObject epic = fields(get(fields.get(EPIC)));
            entry.add("epic", fields.get(EPIC));
            entry.addProperty("epicLabel", str(epic, EPIC_NAME) != null ? str(epic, EPIC_NAME) : str(epic, "summary"));
            entry.addProperty("epicColor", str(epic, EPIC_COLOR) != null ? str(epic, EPIC_COLOR) : "ghx-label-4");
        }
        String estimate = model == null ? null : str(model.getAsJsonObject("estimationStatisticConfig").get("currentEstimationStatistic"), "fieldId");
        if (estimate != null && fields.get(estimate) != null && !fields.get(estimate).isJsonNull())
        {
            double value = fields.get(estimate).getAsDouble();
            entry.add("estimateStatistic", object("statFieldId", estimate,
                    "statFieldValue", object("value", value, "text", value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value))));
        }
        return entry;
    }
}
