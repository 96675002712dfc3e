/*
 * Tree node for a tool section: each element has an id, label, URL, HTML, type and CSS class and
 * may hold child elements of the same type in subItems. With only a private constructor and no
 * setters, instances come from reflective JSON reading, and the getters only read.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * Used to deserialize tool section elements from service to JSON equivalent.
 */
@JsonAutoDetect
public class ToolSectionElement
{
    private String id;
    private String label;
    /**
     * Recursive children; null when the JSON has none, so callers walking the tree must check for
     * null.
     */
    private List<ToolSectionElement> subItems;
    private String url;
    private String html;
    private String type;
    private String cssClass;

    /**
     * json marshaller (reflection).
     */
    private ToolSectionElement()
    {
    }

    public String getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    public List<ToolSectionElement> getSubItems()
    {
        return subItems;
    }

    public String getUrl()
    {
        return url;
    }

    public String getHtml()
    {
        return html;
    }

    public String getType()
    {
        return type;
    }

    public String getCssClass()
    {
        return cssClass;
    }
}
