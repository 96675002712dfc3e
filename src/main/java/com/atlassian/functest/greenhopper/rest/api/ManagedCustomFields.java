package com.atlassian.functest.greenhopper.rest.api;

/**
 * Field names must match the JSON keys of the managed customfields response.
 */
public class ManagedCustomFields {
    /**
     * Null when the response has no rankField entry.
     */
    public CustomField rankField;

    /**
     * id is the REST field name, e.g. "customfield_10005".
     */
    public static class CustomField {
        public String id;
        public String name;
    }
}
