// Stand-in for an outside library (the host's utilities): text that is not the JSON expected.
package com.atlassian.jira.util.json;

public class JSONException extends Exception
{
    public JSONException(Throwable cause)
    {
        super(cause);
    }

    public JSONException(String message)
    {
        super(message);
    }
}
