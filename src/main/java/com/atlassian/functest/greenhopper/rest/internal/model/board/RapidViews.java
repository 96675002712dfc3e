/*
 * Board list response: the available views plus a separate last-viewed view.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class RapidViews extends AbstractModel {

    public List<RapidView> rapidViews;
    public RapidView lastViewed;

}
