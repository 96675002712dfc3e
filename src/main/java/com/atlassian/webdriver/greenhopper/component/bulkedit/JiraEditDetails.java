/*
 * Page object for the bulk edit details step, in which a test ticks a custom field's checkbox,
 * sets a value for it, and then moves on to the confirmation page. A value is set either by
 * binding a single-select for the field or by typing into the field's input. Element ids are built
 * from the numeric custom field id, and each selection method returns this so that calls can be
 * chained. The page counts as loaded once the available-actions table is visible.
 */
package com.atlassian.webdriver.greenhopper.component.bulkedit;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import org.openqa.selenium.By;

/**
 * Bulk edit details component
 */
public class JiraEditDetails extends AbstractJiraPage {

    private static final String URI_TEMPLATE = "/secure/views/bulkedit/BulkEditDetails.jspa";
    private String uri = URI_TEMPLATE;

    @ElementBy (id="availableActionsTable")
    protected PageElement availableActionsTable;

    @ElementBy (id = "next")
    protected PageElement nextButton;

    @Init
    public void init() {

    }

    /**
     * Waits for the checkbox with id "cbcustomfield_" plus the field id to be present, then clicks
     * it, so 10100 gives "cbcustomfield_10100". A click toggles the box, so calling this twice for
     * one field unticks it again.
     */
    public JiraEditDetails selectCheckBox(Long customFieldId) {
        PageElement checkbox = elementFinder.find(By.id("cbcustomfield_" + customFieldId));
        Poller.waitUntilTrue(checkbox.timed().isPresent());
        checkbox.click();
        return this;
    }

    public JiraEditDetails selectValue(Long customFieldId, String value) {
        // The container id wraps the field id, so 10100 gives "customfield_10100_container".
        PageElement selectContainer = elementFinder.find(By.id("customfield_" + customFieldId + "_container"));
        // The select is bound inside that container, and "customfield_10100-field" is passed as
        // its extra binding argument for field 10100.
        BulkEditSingleSelect select = pageBinder.bind(BulkEditSingleSelect.class, selectContainer, "customfield_" + customFieldId + "-field");
        select.select(value);
        return this;
    }

    public JiraEditDetails typeValue(Long customFieldId, String value) {
        // The input id is the bare "customfield_" prefix plus the field id, with no suffix.
        PageElement input = elementFinder.find(By.id("customfield_" + customFieldId));
        Poller.waitUntilTrue(input.timed().isPresent());
        input.type(value);
        return this;
    }

    /**
     * @return the bulk edit confirmation page
     */
    public JiraEditDetailsConfirm confirmOperation() {
        // Clicking Next submits the chosen edits, and the confirmation page object is then bound
        // to the page that follows.
        nextButton.click();
        return pageBinder.bind(JiraEditDetailsConfirm.class);
    }

    @Override
    public TimedCondition isAt() {
        return Conditions.and(
            availableActionsTable.timed().isVisible()
        );
    }

    @Override
    public String getUrl() {
        return uri;
    }
}
