/*
 * Page object whose only content is a field bound to the page element with id ghx-detail-view; it
 * declares no methods.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

public class EmptyDetailsView extends AbstractGreenHopperPageObject{


    @ElementBy(id = "ghx-detail-view")
    private PageElement locator;




}
