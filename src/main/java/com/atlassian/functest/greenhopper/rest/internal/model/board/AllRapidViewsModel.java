/*
 * Wrapper holding the list of RapidView entries in a response.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class AllRapidViewsModel extends AbstractModel {
    public List<RapidView> views;
}
