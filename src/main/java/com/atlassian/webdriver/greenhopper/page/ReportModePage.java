/*
 * Page object for a rapid board in reporting view. The URL always carries view=reporting and may
 * add rapidView, and the page counts as reached once the report element is present.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;

public class ReportModePage extends AbstractRapidBoardPage {

    private static final String URI_TEMPLATE = "/secure/RapidBoard.jspa?view=reporting";  //rapidView optional


    private final String uri;

    @ElementBy (id = "ghx-report")
    private PageElement content;

    /** Create a report page for the given rapid board id*/
    public ReportModePage(long rapidBoardId) {
        // Uses "&" because the template already opens the query string; for example, id 7 gives
        // "/secure/RapidBoard.jspa?view=reporting&rapidView=7".
        this.uri = URI_TEMPLATE + "&rapidView=" + rapidBoardId;
    }

    public ReportModePage() {
        this.uri = URI_TEMPLATE;
    }

    @Override
    public TimedCondition isAt() {
        return content.timed().isPresent();
    }

    @Override
    public String getUrl() {
        return uri;
    }
}
