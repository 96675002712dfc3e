/*
 * Page object for the dates block of the detail view, giving the due-date picker, the creation
 * date text, and the field ids of every date entry derived from their element ids.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsViewSection;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.FieldSection;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.DueDatePicker;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;

public class DatesSection extends AbstractDetailsViewSection implements FieldSection {
    public static final String SECTION_ID = "details-module-dates";

    @ElementBy(cssSelector = "#js-detail-nav-content")
    PageElement container;

    @Override
    protected String getSectionViewPortViewCssSelector() {
        return "#" + SECTION_ID;
    }

    public DueDatePicker getDueDatePicker() {
        return pageBinder.bind(DueDatePicker.class, container.find(By.id("due-date")));
    }

    public String getCreationDate() {
        // Reads the text once with now(), without waiting for it to appear.
        return container.find(By.cssSelector("#created-val time")).timed().getText().now();
    }

    @Override
    public List<PageElement> getAllFieldElements() {
        // Scoped to this section's own id, so only spans directly under .date elements of the
        // dates block match.
        return container.findAll(By.cssSelector(getSectionViewPortViewCssSelector() +" .date > span"));
    }

    @Override
    public List<String> getAllFieldIds() {
        return getAllFieldElements().stream()
                .map(span -> span.getAttribute("id"))
                .map(id -> elementIdToFieldId(id))
                .collect(Collectors.toList());
    }

    /**
     * Maps element ids to field ids: "due-date" becomes "duedate", and any other id loses "-val",
     * so "created-val" becomes "created". replace removes every occurrence, not only a suffix.
     */
    private String elementIdToFieldId(final String elementId) {
        if ("due-date".equals(elementId)) return "duedate";
        return elementId.replace("-val", "");
    }
}
