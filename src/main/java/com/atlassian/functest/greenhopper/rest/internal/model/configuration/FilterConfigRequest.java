/*
 * Request linking a board id to a saved filter id.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class FilterConfigRequest extends AbstractModel
{
    /**
     * Primitive longs, so both read 0, never null, when unset.
     */
    public long savedFilterId;
    public long id;
}
