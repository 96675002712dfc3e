// Stand-in for an outside library (the host's REST beans): a reference to another resource by id, key or name.
package com.atlassian.jira.rest.api.issue;

public class ResourceRef
{
    private String id;
    private String key;
    private String name;

    public static ResourceRef withId(String id)
    {
        final ResourceRef ref = new ResourceRef();
        ref.id = id;
        return ref;
    }

    public static ResourceRef withKey(String key)
    {
        final ResourceRef ref = new ResourceRef();
        ref.key = key;
        return ref;
    }

    public static ResourceRef withName(String name)
    {
        final ResourceRef ref = new ResourceRef();
        ref.name = name;
        return ref;
    }
}
