// Stand-in for an outside library (the host's utilities): something looked for is not there.
package com.atlassian.jira.exception;

public class NotFoundException extends RuntimeException
{
    public NotFoundException(String message)
    {
        super(message);
    }
}
