/*
 * Carries one flag about whether saved filters are visible.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class RapidViewCreateModel extends AbstractModel
{
    public boolean canSeeSavedFilters;
}
