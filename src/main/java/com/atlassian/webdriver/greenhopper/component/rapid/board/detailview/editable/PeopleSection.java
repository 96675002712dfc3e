/*
 * Page object for the people block of the detail view, giving the assignee picker and the field
 * ids of the entries in the people details list.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsViewSection;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.FieldSection;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.details.AssigneePicker;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;

public class PeopleSection extends AbstractDetailsViewSection implements FieldSection {
    public static final String SECTION_ID = "details-module-people";

    @ElementBy(cssSelector = "#js-detail-nav-content")
    PageElement container;

    @Override
    protected String getSectionViewPortViewCssSelector() {
        return "#" + SECTION_ID;
    }

    public AssigneePicker getAssigneePicker() {
        // Binds the picker to the assignee-val element found in the shared detail content
        // container.
        return pageBinder.bind(AssigneePicker.class, container.find(By.id("assignee-val")));
    }

    @Override
    public List<PageElement> getAllFieldElements() {
        // Only the first span of each dd under #peopledetails counts as a field element.
        return container.findAll(By.cssSelector("#peopledetails dd > span:first-child"));
    }

    @Override
    public List<String> getAllFieldIds() {
        // Each id loses "-val", so "assignee-val" becomes "assignee". Every occurrence is removed,
        // not only a suffix.
        return getAllFieldElements().stream()
                .map(span -> span.getAttribute("id"))
                .map(id -> id.replace("-val", ""))
                .collect(Collectors.toList());
    }
}
