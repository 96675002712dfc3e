// Stand-in for an outside library (the host's utilities): a JSON array, on Gson.
package com.atlassian.jira.util.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JSONArray
{
    private final JsonArray array;

    public JSONArray(String json) throws JSONException
    {
        array = parse(json, JsonArray.class);
    }

    public int length()
    {
        return array.size();
    }

    /** The element as an object, or null when it is not one. */
    public JSONObject optJSONObject(int index)
    {
        // An index outside the array throws here, unlike the library, which gives null.
        final JsonElement element = array.get(index);
        return element.isJsonObject() ? new JSONObject(element.getAsJsonObject()) : null;
    }

    static <J extends JsonElement> J parse(String json, Class<J> type) throws JSONException
    {
        final JsonElement element;
        try
        {
            element = JsonParser.parseString(json);
        }
        catch (JsonParseException e)
        {
            throw new JSONException(e);
        }
        if (!type.isInstance(element))
        {
            throw new JSONException("Not a JSON " + (type == JsonArray.class ? "array" : "object") + ": " + json);
        }
        return type.cast(element);
    }
}
