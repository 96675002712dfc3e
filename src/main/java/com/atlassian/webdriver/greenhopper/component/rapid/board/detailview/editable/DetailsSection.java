/*
 * Page object for the main details pane of the detail view. Binding waits for the pane heading to
 * be visible. Getters then bind pickers and fields to the element whose id is the field id plus
 * "-val", found inside the shared detail content container. getAllFieldIds turns each wrapper's
 * element id back into a field id, and the dates and people blocks are bound as their own
 * sections.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsViewSection;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.FieldSection;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.EpicPicker;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.ExtendedInlineTextCustomField;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.PriorityPicker;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.SprintPicker;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.VersionMultiSelect;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;

public class DetailsSection extends AbstractDetailsViewSection implements FieldSection {
    public static final String SECTION_ID = "details-module";

    @ElementBy(cssSelector = "#js-detail-nav-content")
    PageElement container;

    @WaitUntil
    public void waitUntilVisible() {
        // Uses the same heading selector that getSectionViewPortViewCssSelector returns, so
        // changing that selector also changes what binding waits for.
        Poller.waitUntilTrue(elementFinder.find(By.cssSelector(getSectionViewPortViewCssSelector())).timed().isVisible());
    }

    @Override
    protected String getSectionViewPortViewCssSelector() {
        return "#" + SECTION_ID + " h4";
    }

    public PriorityPicker getPriorityPicker() {
        return pageBinder.bind(PriorityPicker.class, container.find(By.id("priority-val")));
    }

    /**
     * Expects the full custom field id, such as "customfield_10001", and looks up
     * "customfield_10001-val".
     */
    public SprintPicker getSprintPicker(final String customFieldId) {
        return pageBinder.bind(SprintPicker.class, container.find(By.id(customFieldId+"-val")));
    }

    public EpicPicker getEpicPicker(final String customFieldId) {
        // Unlike the sprint picker, the epic picker also receives the raw custom field id.
        return pageBinder.bind(EpicPicker.class, container.find(By.id(customFieldId+"-val")), customFieldId);
    }

    public VersionMultiSelect getAffectedVersionField() {
        return pageBinder.bind(VersionMultiSelect.class, container.find(By.id("versions-val")));
    }

    public VersionMultiSelect getFixedVersionField() {
        return pageBinder.bind(VersionMultiSelect.class, container.find(By.id("fixfor-val")));
    }

    public NumberCustomField getNumberCustomField(final String customfieldId) {
        return pageBinder.bind(NumberCustomField.class, container.find(By.id(customfieldId + "-val")));
    }

    public DatesSection getDatesSection() {
        return pageBinder.bind(DatesSection.class);
    }

    public PeopleSection getPeopleSection() {
        return pageBinder.bind(PeopleSection.class);
    }

    @Override
    public List<PageElement> getAllFieldElements() {
        // Searches the whole page through elementFinder rather than the container, matching each
        // .wrap under #issuedetails.
        return elementFinder.findAll(By.cssSelector("#issuedetails .wrap"));
    }

    @Override
    public List<String> getAllFieldIds() {
        // Takes the id of the first span or div inside each wrapper and maps it through
        // elementIdToFieldId.
        return getAllFieldElements().stream()
                .map(element -> element.find(By.cssSelector("span, div")).getAttribute("id"))
                .map(id -> elementIdToFieldId(id))
                .collect(Collectors.toList());
    }

    /**
     * "type-val" maps to "issuetype" and "fixfor-val" to "fixVersions". Any other id drops "-val",
     * so "priority-val" becomes "priority".
     */
    private String elementIdToFieldId(final String elementId) {
        switch (elementId) {
            case "type-val":
                return "issuetype";

            case "fixfor-val":
                return "fixVersions";

            default:
                return elementId.replace("-val", "");
        }
    }

    public ExtendedInlineTextCustomField getTextCustomField(final String customfieldId) {
        // Strips the "customfield_" prefix and parses the rest, so "customfield_10100" binds with
        // 10100L. A remainder that is not numeric makes parseLong throw NumberFormatException.
        return pageBinder.bind(ExtendedInlineTextCustomField.class, Long.parseLong(customfieldId.replace("customfield_", "")));
    }
}
