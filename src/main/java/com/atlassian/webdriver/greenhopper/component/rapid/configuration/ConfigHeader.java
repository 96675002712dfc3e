/*
 * Page object for the board configuration header. Binding waits until it has rendered, and the
 * header element is handed to the superclass as its last rendered element.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractRedrawablePageObject;

public class ConfigHeader extends AbstractRedrawablePageObject {

    @ElementBy(id = "ghx-config-header")
    private PageElement configHeader;

    @WaitUntil
    public void ready() {
        waitUntilRendered();
    }

    @Override
    protected PageElement lastRenderedElement() {
        return configHeader;
    }

    @Override
    public Long readLastRenderedTime() {
        // Delegates to the superclass unchanged; declaring it here makes it public on this type.
        return super.readLastRenderedTime();
    }
}
