/*
 * Lists a board's quick filters, each with id, name, description, query and its own edit flag.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class QuickFilterConfig extends AbstractModel
{
    /**
     * Board-wide edit flag; each QuickFilter also carries its own canEdit.
     */
    public boolean canEdit;
    public Long rapidViewId;
    public List<QuickFilter> quickFilters;

    public static class QuickFilter extends AbstractModel
    {
        public boolean canEdit;
        public String description;
        public Long id;
        public String name;
        public String query;
    }
}
