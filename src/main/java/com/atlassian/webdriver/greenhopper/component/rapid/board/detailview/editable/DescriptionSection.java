/*
 * Page object for the description pane: binding waits until the pane is visible, and the
 * description is exposed as a RapidTextAreaField built from fixed locators, which also answers
 * whether it is empty.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsViewSection;

import org.openqa.selenium.By;

public class DescriptionSection extends AbstractDetailsViewSection {
    public static final String SECTION_ID = "descriptionmodule";

    private static final By DESCRIPTION_SECTION = By.id(DescriptionSection.SECTION_ID);
    private PageElement sectionContent;

    @WaitUntil
    public void waitUntilVisible() {
        sectionContent = elementFinder.find(DESCRIPTION_SECTION);
        Poller.waitUntilTrue(sectionContent.timed().isVisible());
    }

    public boolean isDescriptionEmpty() {
        return getDescriptionField().hasNoContent();
    }

    /**
     * Binds a new field object on each call, scoped by the description section locator, with the
     * header project element, the value element and its inline-edit fields as the other locators.
     */
    public RapidTextAreaField getDescriptionField() {
        return pageBinder.bind(RapidTextAreaField.class,
                DESCRIPTION_SECTION,
                By.cssSelector("#ghx-detail-head .ghx-project"),
                By.cssSelector("#description-val"),
                By.cssSelector("#description-val .inline-edit-fields"));
    }

    @Override
    protected String getSectionViewPortViewCssSelector() {
        return "#" + SECTION_ID +" h4";
    }
}
