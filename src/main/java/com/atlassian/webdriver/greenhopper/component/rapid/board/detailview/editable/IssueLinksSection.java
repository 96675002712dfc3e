/*
 * Page object for the issue links pane, listing each linked issue as an IssueLink.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsViewSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openqa.selenium.By;

public class IssueLinksSection extends AbstractDetailsViewSection {
    public static final String ISSUE_LINKS_ID = "linkingmodule";

    @ElementBy(id = ISSUE_LINKS_ID)
    private PageElement sectionContent;

    public List<IssueLink> getIssueLinks() {
        // When the links module is absent, an empty list is returned without searching.
        if (!sectionContent.isPresent()) {
            return Collections.emptyList();
        }

        // Each dd element under the module is one link, bound in page order.
        final List<PageElement> linkedIssueElements = sectionContent.findAll(By.tagName("dd"));
        final List<IssueLink> issueLinks = new ArrayList<IssueLink>();
        for (PageElement linkedIssue : linkedIssueElements) {
            issueLinks.add(pageBinder.bind(IssueLink.class, linkedIssue));
        }

        return issueLinks;
    }

    @Override
    protected String getSectionViewPortViewCssSelector() {
        // Uses the module itself as the selector, unlike the sections that target their h4
        // heading.
        return "#" + ISSUE_LINKS_ID;
    }
}
