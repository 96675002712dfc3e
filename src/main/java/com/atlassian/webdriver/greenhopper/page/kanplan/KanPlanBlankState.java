/*
 * Abstract base for planning-view blank states of a rapid board. It builds the URL once, at
 * construction, from a template that always holds view=planning, and leaves isAt to subclasses.
 */
package com.atlassian.webdriver.greenhopper.page.kanplan;

import com.atlassian.webdriver.greenhopper.page.AbstractRapidBoardPage;

abstract public class KanPlanBlankState  extends AbstractRapidBoardPage {
    public final static byte FIRST_BLANK_STATE = 1;
    public final static byte SECOND_BLANK_STATE=2;

    private static final String URI_TEMPLATE = "/secure/RapidBoard.jspa?view=planning";  //rapidView optional


    //Every instance has its own uri
    private String uri;

    public KanPlanBlankState(long rapidViewId) {
        // For example, id 5 gives "/secure/RapidBoard.jspa?view=planning&rapidView=5".
        this.uri = URI_TEMPLATE + "&rapidView=" + rapidViewId;
    }

    public KanPlanBlankState() {
        this.uri = URI_TEMPLATE;
    }

    @Override
    public String getUrl() {
        return uri;
    }
}
