// Stand-in of the host: not the issue tracker itself. A plain HTTP server on loopback: an in-memory
// store of JSON documents under /rest/, the plain pages under pages/, and its starting data set.
package standin.host;

import com.google.common.io.ByteStreams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInHost
{
    /** System property holding the port that {@link #main} listens on when no argument gives one. */
    public static final String PORT_PROPERTY = "host.port";

    private static final String RESOURCES = "/standin/host/";
    private static final String ISSUES = Issues.ISSUES;
    private static final String SEARCH = "/rest/api/2/search";
    private static final String GH = "/rest/greenhopper/1.0";
    /** The one workflow's transitions, which every issue takes. */
    private static final String WORKFLOW = "/rest/api/2/workflow";
    private static final Pattern ISSUE_CALL = Pattern.compile("(PUT|DELETE|POST) " + ISSUES + "/([^/]+)(/transitions)?");
    private static final List<String> LOGIN_PARAMS = Arrays.asList("os_username", "os_password", "os_authType");
    /** Parameters that only shape an answer (which fields, what to expand, a cache breaker), not which document answers. */
    private static final List<String> SHAPING_PARAMS = Arrays.asList("fields", "expand", "_");
    /** First id given to a created document, above every id of the data set. */
    private static final long FIRST_ID = 20000;

    private final HttpServer server;
    private final Map<String, JsonElement> store = new HashMap<>();
    private long nextId;
    private final Boards boards;
    private final Issues issues;

    private StandInHost(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        boards = new Boards(store, () -> nextId++, baseUrl());
        issues = boards.issues();
        restore();
        server.start();
    }

    /** Starts the host on the loopback address; port 0 takes a free port. */
    public static StandInHost start(int port) throws IOException
    {
        return new StandInHost(port);
    }

    public static void main(String[] args) throws IOException
    {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty(PORT_PROPERTY, "0"));
        System.out.println("Stand-in host at " + start(port).baseUrl());
    }

    public String baseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** Puts the starting data set back, dropping every change. */
    public synchronized void restore() throws IOException
    {
        String data = new String(read("data.json"), StandardCharsets.UTF_8).replace("${baseUrl}", baseUrl());
        store.clear();
        for (Map.Entry<String, JsonElement> document : JsonParser.parseString(data).getAsJsonObject().entrySet())
        {
            store.put(document.getKey(), document.getValue());
            // An issue and a project are one document, found by id and by key.
            if (document.getKey().matches("/rest/api/2/(issue|project)/\\d+"))
            {
                store.put(document.getKey().replaceAll("\\d+$", document.getValue().getAsJsonObject().get("key").getAsString()), document.getValue());
            }
        }
        nextId = FIRST_ID;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            List<String> query = new ArrayList<>();
            Map<String, String> login = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            // Parameters named in SHAPING_PARAMS are dropped, so every answer carries whole
            // documents, where the real host trims them to the fields and expansions asked for.
            for (String param : rawQuery == null ? new String[0] : rawQuery.split("&"))
            {
                String[] nameAndValue = param.split("=", 2);
                if (LOGIN_PARAMS.contains(nameAndValue[0]))
                {
                    login.put(nameAndValue[0], nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], "UTF-8") : "");
                }
                else if (!param.isEmpty() && !SHAPING_PARAMS.contains(nameAndValue[0]))
                {
                    query.add(param);
                }
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null && authorization.startsWith("Basic "))
            {
                String[] userAndPassword = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
                login.put("os_username", userAndPassword[0]);
                login.put("os_password", userAndPassword.length > 1 ? userAndPassword[1] : "");
            }
            String user = login.get("os_username");
            if (user != null && !isPassword(user, login.get("os_password")))
            {
                error(exchange, 401, "The user name or password is wrong.");
            }
            else if (!path.startsWith("/rest/") && method.equals("GET"))
            {
                page(exchange, path);
            }
            else if (path.equals(SEARCH) && method.equals("GET"))
            {
                // A request with no credentials is served as admin, where the real host would
                // treat it as anonymous.
                search(exchange, query, user == null ? "admin" : user);
            }
            else if (path.toLowerCase().contains("/licen"))
            {
                licence(exchange, method);
            }
            else if (!act(exchange, method, path, query))
            {
                Collections.sort(query);
                rest(exchange, method, path, query.isEmpty() ? path : path + "?" + String.join("&", query), user == null ? "admin" : user);
            }
        }
        finally
        {
            exchange.close();
        }
    }

    private boolean isPassword(String user, String password)
    {
        JsonElement document = store.get("/rest/backdoor/1.0/user/" + user);
        return document != null && document.getAsJsonObject().has("password")
                && document.getAsJsonObject().get("password").getAsString().equals(password);
    }

    private void rest(HttpExchange exchange, String method, String path, String key, String user) throws IOException
    {
        JsonElement sent = sent(exchange);
        try
        {
            if (method.equals("POST") && path.equals(ISSUES))
            {
                // The real host answers a created issue with 201 and only its id, key and self
                // link; here it is 200 with the whole stored document.
                json(exchange, 200, issues.create(sent.getAsJsonObject()));
                return;
            }
            JsonElement answer = boards.answer(method, path, key, sent, user);
            if (answer != null)
            {
                if (answer.isJsonNull())
                {
                    send(exchange, 204, null, null);
                }
                else
                {
                    json(exchange, 200, answer);
                }
                return;
            }
        }
        catch (NoSuchElementException | IllegalArgumentException e)
        {
            error(exchange, e instanceof NoSuchElementException ? 404 : 400, e.getMessage());
            return;
        }
        switch (method)
        {
            case "GET":
                JsonElement document = store.get(key);
                if (document == null)
                {
                    error(exchange, 404, "Nothing is stored at " + key);
                }
                else
                {
                    json(exchange, 200, document);
                }
                break;
            case "DELETE":
                if (store.remove(key) == null)
                {
                    error(exchange, 404, "Nothing is stored at " + key);
                    break;
                }
                send(exchange, 204, null, null);
                break;
            case "PUT":
            case "POST":
                if (method.equals("POST") && path.equals("/rest/backdoor/1.0/restore"))
                {
                    restore();
                    send(exchange, 204, null, null);
                    break;
                }
                if (method.equals("POST") && sent.isJsonObject() && (!sent.getAsJsonObject().has("id") || sent.getAsJsonObject().get("id").isJsonNull()))
                {
                    create(path, sent.getAsJsonObject());
                }
                else
                {
                    store.put(key, sent);
                }
                json(exchange, 200, sent);
                break;
            default:
                error(exchange, 405, method + " is not allowed");
        }
    }

    /** Gives a posted document a fresh id and keeps it under its collection's path. */
    private void create(String path, JsonObject document)
    {
        long id = nextId++;
        document.addProperty("id", id);
        store.put(path + "/" + id, document);
    }

    /**
     * Answers the issues matching a query of clauses joined by AND ("field = value", "!=", "in (a, b)", "summary ~ text"),
     * ordered by project and number; a query it can't read answers 400.
     */
    private void search(HttpExchange exchange, List<String> query, String user) throws IOException
    {
        String jql = "";
        for (String param : query)
        {
            if (param.startsWith("jql="))
            {
                jql = URLDecoder.decode(param.substring(4), "UTF-8");
            }
        }
        List<JsonObject> found;
        try
        {
            found = issues.search(jql, user);
        }
        catch (IllegalArgumentException e)
        {
            error(exchange, 400, e.getMessage());
            return;
        }
        // ORDER BY in the query has no effect: issues always come by project key, then by number,
        // ascending.
        found.sort(Comparator.comparing((JsonObject issue) -> issue.get("key").getAsString().replaceAll("-\\d+$", ""))
                .thenComparing(issue -> Long.parseLong(issue.get("key").getAsString().replaceAll(".*-", ""))));
        JsonArray answer = new JsonArray();
        found.forEach(answer::add);
        JsonObject result = new JsonObject();
        // Every match is sent in one page, with startAt and maxResults from the request ignored;
        // the real host pages results and caps maxResults.
        result.addProperty("startAt", 0);
        result.addProperty("maxResults", answer.size());
        result.addProperty("total", answer.size());
        result.add("issues", answer);
        json(exchange, 200, result);
    }

    /** No licence is ever valid here, and every key sent is refused. */
    private void licence(HttpExchange exchange, String method) throws IOException
    {
        if (method.equals("GET"))
        {
            JsonObject licence = new JsonObject();
            licence.addProperty("valid", false);
            json(exchange, 200, licence);
        }
        else if (method.equals("DELETE"))
        {
            send(exchange, 204, null, null);
        }
        else
        {
            error(exchange, 400, "The licence key is not valid.");
        }
    }

    /** Calls whose effect later calls read back; false leaves the request to the plain store. */
    private boolean act(HttpExchange exchange, String method, String path, List<String> query) throws IOException
    {
        String call = method + " " + path;
        Matcher issue = ISSUE_CALL.matcher(call);
        if (issue.matches() && (issue.group(3) != null) == issue.group(1).equals("POST"))
        {
            changeIssue(exchange, method, issue.group(2), method.equals("DELETE") ? null : sent(exchange).getAsJsonObject());
        }
        else if (call.equals("PUT " + GH + "/xboard/issue/update-field"))
        {
            JsonObject sent = sent(exchange).getAsJsonObject();
            changeIssue(exchange, method, sent.get("issueIdOrKey").getAsString(), sent);
        }
        else if (path.equals(GH + "/xboard/issue/flag/flag"))
        {
            // The flag is kept on the issue; every issue named must exist.
            JsonObject sent = method.equals("POST") ? sent(exchange).getAsJsonObject() : null;
            List<JsonObject> flagged = new ArrayList<>();
            try
            {
                for (JsonElement key : sent != null ? sent.getAsJsonArray("issueKeys") : single(URLDecoder.decode(query.get(0).replace("issueKey=", ""), "UTF-8")))
                {
                    flagged.add(issues.get(key));
                }
            }
            catch (NoSuchElementException e)
            {
                error(exchange, 404, e.getMessage());
                return true;
            }
            for (JsonObject one : sent != null ? flagged : new ArrayList<JsonObject>())
            {
                one.getAsJsonObject("fields").add("flagged", sent.get("flag"));
            }
            JsonElement flag = flagged.get(0).getAsJsonObject("fields").get("flagged");
            json(exchange, 200, sent != null ? new JsonObject() : new JsonPrimitive(flag != null && flag.getAsBoolean()));
        }
        else if (call.equals("GET /rest/backdoor/1.0/project/add"))
        {
            Map<String, String> params = new HashMap<>();
            for (String param : query)
            {
                params.put(param.split("=", 2)[0], URLDecoder.decode(param.split("=", 2)[1], "UTF-8"));
            }
            addProject(exchange, params.get("name"), params.get("key"), null);
        }
        else if (call.equals("PUT " + GH + "/welcome/createProject"))
        {
            JsonObject sent = sent(exchange).getAsJsonObject();
            addProject(exchange, sent.get("projectName").getAsString(), sent.get("projectKey").getAsString(), sent.get("preset").getAsString());
        }
        else if (method.equals("DELETE") && path.endsWith("/cache/app"))
        {
            // The stand-in keeps no caches: clearing them changes nothing.
            send(exchange, 204, null, null);
        }
        else if (call.equals("GET " + GH + "/remoteLinkConversation"))
        {
            send(exchange, 200, "text/plain;charset=UTF-8", UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        }
        else
        {
            return false;
        }
        return true;
    }

    /** Deletes an issue, moves it through a transition of the workflow, or sets its fields (all sent, or the board's one field). */
    private void changeIssue(HttpExchange exchange, String method, String keyOrId, JsonObject sent) throws IOException
    {
        JsonElement found = store.get(ISSUES + "/" + keyOrId);
        if (found == null)
        {
            error(exchange, 404, "Issue Does Not Exist: " + keyOrId);
            return;
        }
        JsonObject fields = found.getAsJsonObject().getAsJsonObject("fields");
        String id = ISSUES + "/" + found.getAsJsonObject().get("id").getAsString();
        String key = ISSUES + "/" + found.getAsJsonObject().get("key").getAsString();
        if (method.equals("DELETE"))
        {
            // The real host refuses to delete an issue that has sub-tasks unless
            // deleteSubtasks=true is sent; here the issue goes at once and its sub-tasks keep
            // pointing at a parent that is no longer stored.
            store.remove(id);
            store.remove(key);
            JsonElement parent = fields.get("parent") == null || fields.get("parent").isJsonNull() ? null : store.get(ISSUES + "/" + fields.getAsJsonObject("parent").get("id").getAsString());
            if (parent != null)
            {
                // A deleted sub-task leaves its parent's sub-tasks.
                Issues.fields(parent.getAsJsonObject()).getAsJsonArray("subtasks").asList().removeIf(subtask -> subtask.getAsJsonObject().get("id").equals(found.getAsJsonObject().get("id")));
            }
            send(exchange, 204, null, null);
            return;
        }
        if (method.equals("POST"))
        {
            JsonElement to = null;
            // Any transition of the one workflow is taken from whatever status the issue is in,
            // where the real host only allows those leaving its current status; if several share
            // the id, the last one wins.
            for (JsonElement transition : store.get(WORKFLOW).getAsJsonObject().getAsJsonArray("transitions"))
            {
                if (transition.getAsJsonObject().get("id").equals(sent.getAsJsonObject("transition").get("id")))
                {
                    to = transition.getAsJsonObject().get("to");
                }
            }
            if (to == null)
            {
                error(exchange, 400, "Transition " + sent.getAsJsonObject("transition").get("id") + " is not valid for " + keyOrId);
                return;
            }
            fields.add("status", to);
        }
        else if (sent.has("fieldId"))
        {
            JsonElement value = sent.get("newValue");
            // The story points are a number on the issue, whether sent as a number or as text.
            boolean points = Issues.POINTS.equals(sent.get("fieldId").getAsString()) && value.isJsonPrimitive() && value.getAsString().trim().matches("-?\\d+(\\.\\d+)?");
            fields.add(sent.get("fieldId").getAsString(), points ? new JsonPrimitive(new BigDecimal(value.getAsString().trim())) : value);
        }
        else
        {
            // Any field name is written onto the issue, where the real host refuses a field that
            // is not on the issue's edit screen.
            for (Map.Entry<String, JsonElement> field : sent.getAsJsonObject("fields").entrySet())
            {
                fields.add(field.getKey(), field.getValue());
            }
        }
        JsonElement sprint = fields.get(Issues.SPRINT);
        if (sprint != null && !sprint.isJsonNull() && (sent.has("fields") && sent.getAsJsonObject("fields").has(Issues.SPRINT) || Issues.SPRINT.equals(sent.has("fieldId") ? sent.get("fieldId").getAsString() : null)))
        {
            // A sprint is set by its id, alone or in a list, and the issue keeps its closed sprints.
            JsonElement last = sprint.isJsonArray() ? (sprint.getAsJsonArray().isEmpty() ? null : sprint.getAsJsonArray().get(sprint.getAsJsonArray().size() - 1)) : sprint;
            fields.add(Issues.SPRINT, JsonNull.INSTANCE);
            boards.setSprint(found.getAsJsonObject(), last == null ? null : boards.sprint((last.isJsonObject() ? last.getAsJsonObject().get("id") : last).getAsLong()));
        }
        JsonElement assignee = fields.get("assignee");
        if (assignee != null && assignee.isJsonPrimitive())
        {
            // An assignee is named by the user's name, and the issue keeps the user.
            JsonElement user = store.get("/rest/backdoor/1.0/user/" + assignee.getAsString());
            if (user == null)
            {
                error(exchange, 400, "The user " + assignee.getAsString() + " does not exist.");
                return;
            }
            JsonObject named = new JsonObject();
            named.add("name", user.getAsJsonObject().get("name"));
            named.add("displayName", user.getAsJsonObject().get("displayName"));
            fields.add("assignee", named);
        }
        fields.addProperty("updated", Issues.now());
        if (sent.has("fieldId"))
        {
            JsonObject answer = new JsonObject();
            answer.add("issueId", found.getAsJsonObject().get("id"));
            json(exchange, 200, answer);
        }
        else
        {
            send(exchange, 204, null, null);
        }
    }

    /** Adds a project; answers its id as text, or with a preset also adds its board and answers both. */
    private void addProject(HttpExchange exchange, String name, String key, String preset) throws IOException
    {
        if (name == null || name.trim().isEmpty() || key == null || !key.matches("[A-Z][A-Z0-9_]*"))
        {
            error(exchange, 400, "A project needs a name and a key of capital letters.");
            return;
        }
        if (store.containsKey("/rest/api/2/project/" + key))
        {
            error(exchange, 400, "A project with the key " + key + " exists already.");
            return;
        }
        long id = nextId++;
        JsonObject project = new JsonObject();
        project.addProperty("id", String.valueOf(id));
        project.addProperty("key", key);
        project.addProperty("name", name);
        project.addProperty("workflow", "kanban".equals(preset) ? "Kanban workflow" : "Software workflow");
        JsonArray types = new JsonArray();
        for (JsonElement type : store.get("/rest/api/2/issuetype").getAsJsonArray())
        {
            if ("kanban".equals(preset) != type.getAsJsonObject().get("name").getAsString().matches("Epic|Story|Sub-task"))
            {
                types.add(type);
            }
        }
        project.add("issueTypes", types);
        store.put("/rest/api/2/project/" + key, project);
        store.put("/rest/api/2/project/" + id, project);
        if (preset == null)
        {
            send(exchange, 200, "text/plain;charset=UTF-8", String.valueOf(id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject board = boards.createBoard(key + " board", null, preset.equals("scrum"), boards.addFilter("Filter for " + key + " board", "project = " + key + " ORDER BY Rank ASC"));
        JsonObject created = new JsonObject();
        created.addProperty("projectId", id);
        created.addProperty("projectKey", key);
        created.addProperty("projectName", name);
        created.add("rapidViewId", board.get("id"));
        created.addProperty("returnUrl", "/secure/RapidBoard.jspa?rapidView=" + board.get("id"));
        json(exchange, 200, created);
    }

    private void page(HttpExchange exchange, String path) throws IOException
    {
        boolean asIs = path.endsWith(".js") || path.endsWith(".css");
        String name = "pages" + (path.endsWith("/") ? path + "index.html" : asIs ? path : path + ".html");
        if (!asIs && StandInHost.class.getResource(RESOURCES + name) == null)
        {
            // A folder's _.html answers each path in it that has no page of its own (/browse/KEY),
            // and a folder "_" stands for any name of the path's last folder (/projects/KEY/summary).
            name = "pages" + path.substring(0, path.lastIndexOf('/') + 1) + "_.html";
            int folder = path.lastIndexOf('/', path.lastIndexOf('/') - 1);
            String anyFolder = folder < 0 ? null : "pages" + path.substring(0, folder + 1) + "_" + path.substring(path.lastIndexOf('/')) + ".html";
            name = StandInHost.class.getResource(RESOURCES + name) == null && anyFolder != null ? anyFolder : name;
        }
        if (StandInHost.class.getResource(RESOURCES + name) == null)
        {
            send(exchange, 404, "text/html", "<html><body><h1>Not found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        else
        {
            String type = path.endsWith(".js") ? "application/javascript" : path.endsWith(".css") ? "text/css" : "text/html";
            send(exchange, 200, type + ";charset=UTF-8", read(name));
        }
    }

    private static JsonArray single(String value)
    {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    private static JsonElement sent(HttpExchange exchange) throws IOException
    {
        String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
        return body.trim().isEmpty() ? new JsonObject() : parse(body);
    }

    /** A body that is no JSON (a form, a plain value) is kept as a string. */
    private static JsonElement parse(String body)
    {
        try
        {
            return JsonParser.parseString(body);
        }
        catch (JsonParseException e)
        {
            return new JsonPrimitive(body);
        }
    }

    private void error(HttpExchange exchange, int status, String message) throws IOException
    {
        JsonObject error = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        error.add("errorMessages", messages);
        error.add("errors", new JsonObject());
        json(exchange, status, error);
    }

    private static void json(HttpExchange exchange, int status, JsonElement document) throws IOException
    {
        send(exchange, status, "application/json;charset=UTF-8", document.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        if (type != null)
        {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null)
        {
            exchange.getResponseBody().write(body);
        }
    }

    private static byte[] read(String name) throws IOException
    {
        try (InputStream in = StandInHost.class.getResourceAsStream(RESOURCES + name))
        {
            return ByteStreams.toByteArray(in);
        }
    }
}
