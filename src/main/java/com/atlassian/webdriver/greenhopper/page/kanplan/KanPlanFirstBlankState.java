/*
 * First planning blank state. Binding blocks until the blank-state container is present, and
 * enableLab clicks the enable button and binds the promo page as the state that follows.
 */
package com.atlassian.webdriver.greenhopper.page.kanplan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;

public class KanPlanFirstBlankState extends KanPlanBlankState {


    @ElementBy (cssSelector = ".ghx-blankstate-container")
    private PageElement blankStateContainer;

    //'Enable Kanban Backlog' lab button
    @ElementBy (id = "enable-labs-feature")
    private PageElement enableLabButton;

    @WaitUntil
    public void waitUntil() {
        // Uses the element's default timeout and throws if the container never appears.
        Poller.waitUntilTrue(blankStateContainer.timed().isPresent());
    }

    public KanbanBacklogPromoPage enableLab(){
        enableLabButton.click();
        // Binds with the no-argument constructor, so the promo page's URL has no rapidView. It
        // attaches to what the click shows rather than visiting a URL.
        return pageBinder.bind(KanbanBacklogPromoPage.class);
    }

    @Override
    public TimedCondition isAt() {
        return blankStateContainer.timed().isPresent();
    }


}
