/*
 * Wraps a list of RapidView boards under the field name views.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidView;

import java.util.List;

public class RapidViewEntries extends AbstractModel
{
    public List<RapidView> views;
}
