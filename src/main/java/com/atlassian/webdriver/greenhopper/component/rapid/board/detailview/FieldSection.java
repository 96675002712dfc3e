/*
 * Contract for detail panel sections that expose their field elements and the ids of those fields.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview;

import com.atlassian.pageobjects.elements.PageElement;

import java.util.List;

public interface FieldSection
{
    public List<PageElement> getAllFieldElements();

    public List<String> getAllFieldIds();
}
