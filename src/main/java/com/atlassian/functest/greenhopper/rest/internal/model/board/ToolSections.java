/*
 * Top-level list of ToolSectionElement trees; the private constructor means only reflection, such
 * as JSON reading, creates it and sets sections.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public final class ToolSections
{
    private List<ToolSectionElement> sections;

    /**
     * json marshaller (reflection).
     */
    private ToolSections()
    {
    }

    public List<ToolSectionElement> getSections()
    {
        return sections;
    }
}
