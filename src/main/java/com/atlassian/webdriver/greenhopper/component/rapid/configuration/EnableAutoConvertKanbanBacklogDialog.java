/*
 * Page object for the auto-convert confirmation dialog. Binding waits until both its primary
 * button and its cancel link are visible. Each click method returns a newly bound page object for
 * where the flow leads: confirming binds KanbanPlanModePage and cancelling binds
 * KanbanBacklogPromoPage. The caller therefore receives the next page rather than this dialog.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.page.KanbanPlanModePage;
import com.atlassian.webdriver.greenhopper.page.kanplan.KanbanBacklogPromoPage;

public class EnableAutoConvertKanbanBacklogDialog extends AbstractGreenHopperPageObject {

    @ElementBy(cssSelector = "#ghx-kanplan-autoconvert-confirmation .aui-button-primary")
    private PageElement confirmAutoConvertButton;

    @ElementBy(cssSelector = "#ghx-kanplan-autoconvert-confirmation .button-panel-cancel-link")
    private PageElement cancelAutoConvertButton;

    /**
     * Both buttons are checked here, so either click method can act at once without a further
     * wait.
     */
    @WaitUntil
    public void waitUntilButtonsInDialogAreVisible()
    {
        Poller.waitUntilTrue(confirmAutoConvertButton.timed().isVisible());
        Poller.waitUntilTrue(cancelAutoConvertButton.timed().isVisible());
    }

    public KanbanPlanModePage clickConfirm()
    {
        confirmAutoConvertButton.click();
        return pageBinder.bind(KanbanPlanModePage.class);
    }

    public KanbanBacklogPromoPage clickCancel()
    {
        cancelAutoConvertButton.click();
        return pageBinder.bind(KanbanBacklogPromoPage.class);
    }
}
