// Stand-in for an outside library (the host's utilities): a JSON object, on Gson.
package com.atlassian.jira.util.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JSONObject
{
    private final JsonObject object;

    public JSONObject()
    {
        this(new JsonObject());
    }

    public JSONObject(String json) throws JSONException
    {
        this(JSONArray.parse(json, JsonObject.class));
    }

    JSONObject(JsonObject object)
    {
        this.object = object;
    }

    public JSONObject put(String key, String value)
    {
        // Null stays as JSON null; the library drops the key.
        object.addProperty(key, value);
        return this;
    }

    /** The value as text, or "" when the key is missing or null. */
    public String optString(String key)
    {
        final JsonElement value = object.get(key);
        if (value == null || value.isJsonNull())
        {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    @Override
    public String toString()
    {
        return object.toString();
    }
}
