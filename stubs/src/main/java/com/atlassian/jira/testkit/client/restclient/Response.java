// Stand-in for an outside library (the host's test kit): a REST answer, its status and parsed body or errors.
package com.atlassian.jira.testkit.client.restclient;

public class Response<T>
{
    public final int statusCode;
    public final Errors errors;
    public final T body;

    public Response(int statusCode, Errors errors, T body)
    {
        this.statusCode = statusCode;
        this.errors = errors;
        this.body = body;
    }

    @Override
    public String toString()
    {
        return "Response{statusCode=" + statusCode + ", errors=" + errors + ", body=" + body + "}";
    }
}
