/*
 * Answers and changes card-layout settings by binding a CardLayoutConfig for the plan or work
 * table on each call. That binding runs the config's wait for its container, so each call first
 * waits for the chosen table to be visible. The pane itself binds only once its outer container is
 * visible.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

public class CardLayoutPane extends AbstractGreenHopperPageObject {

    @ElementBy(id = "ghx-config-cardLayout")
    private PageElement container;

    @WaitUntil
    public void waitUntilVisible() {
        Poller.waitUntilTrue(container.timed().isVisible());
    }

    public TimedCondition hasCardLayoutField(RapidViewEditModel.CardLayoutFieldEntry cardLayoutField) {
        String planModeName = RapidViewEditModel.CardLayoutFieldMode.PLAN.getModeName();
        // Only the exact PLAN mode name yields PLAN. Any other string, known or not, yields WORK,
        // and a null mode throws NullPointerException.
        RapidViewEditModel.CardLayoutFieldMode mode = cardLayoutField.mode.equals(planModeName)
                ? RapidViewEditModel.CardLayoutFieldMode.PLAN
                : RapidViewEditModel.CardLayoutFieldMode.WORK;

        CardLayoutConfig cardLayoutConfig = getCardLayoutConfig(mode);
        return cardLayoutConfig.hasField(cardLayoutField);
    }

    public TimedCondition isPlanConfigVisible() {
        CardLayoutConfig planCardLayoutConfig = getCardLayoutConfig(RapidViewEditModel.CardLayoutFieldMode.PLAN);

        // Binding the plan config has already waited for it to be visible, so this condition only
        // reflects what happens after that.
        return planCardLayoutConfig.isVisible();
    }

    public void addField(RapidViewEditModel.CardLayoutFieldMode mode, String fieldId) {
        CardLayoutConfig cardLayoutConfig = getCardLayoutConfig(mode);
        cardLayoutConfig.addField(fieldId);
    }

    private CardLayoutConfig getCardLayoutConfig(RapidViewEditModel.CardLayoutFieldMode mode) {
        // Binds a new object on every call; nothing is cached between calls.
        return pageBinder.bind(CardLayoutConfig.class, mode);
    }
}
