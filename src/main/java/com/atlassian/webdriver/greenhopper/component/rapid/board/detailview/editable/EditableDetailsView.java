/*
 * Page object for the editable issue detail view, built on a base view that moves between sections
 * using the pane indexes this class supplies. Binding first waits for every edit icon present to
 * hide, then runs the base wait. Section accessors come in get and goTo pairs that delegate to the
 * base class. The summary, description and attachment helpers move to the needed pane before
 * binding, and the presence checks look for section ids inside the view.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.jira.util.collect.MapBuilder;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsView;

import java.util.Map;

import org.openqa.selenium.By;

public class EditableDetailsView extends AbstractDetailsView {
    /**
     * Maps each section class to its pane index. DetailsSection and IssueLinksSection share pane
     * 0, so both resolve to the same pane.
     */
    public static final Map<Class<?>, Integer> SECTIONS_INDEX = MapBuilder.newBuilder()
            .add(DetailsSection.class, 0)
            .add(IssueLinksSection.class, 0) // links are part of the first pane
            .add(DescriptionSection.class, 1)
            .add(CommentsSection.class, 2)
            .add(AttachmentsSection.class, 3)
            .add(SubTasksSection.class, 4)
            .toMap();

    /**
     * Scope locator passed when binding the summary field.
     */
    By fieldsContainer = By.id("ghx-detail-issue");

    public EditableDetailsView() {
    }

    public EditableDetailsView(final String issueKeyString) {
        super(issueKeyString);
    }

    @Override
    @WaitUntil
    public void waitUntilVisible() {
        // The icon list is taken once, so icons added after this lookup are not waited on. Each
        // icon found must become invisible before the base wait runs.
        elementFinder.findAll(By.className("aui-iconfont-edit")).stream().forEach(pageElement -> {
            Poller.waitUntilFalse(pageElement.timed().isVisible());
        });
        super.waitUntilVisible();
    }

    /**
     * Supplies the index map to the base class.
     */
    protected Map<Class<?>, Integer> getSectionsIndex() {
        return SECTIONS_INDEX;
    }

    public RapidTextAreaField getSummaryField() {
        // The comments pane is brought into view before the details pane, so the details pane is
        // the last one scrolled to before the summary field is bound.
        goToSection(CommentsSection.class).ensureInTheViewPort();
        goToSection(DetailsSection.class).ensureInTheViewPort();
        return pageBinder.bind(RapidTextAreaField.class,
                fieldsContainer,
                By.cssSelector("#ghx-detail-head .ghx-project"),
                By.cssSelector("#summary-val"),
                By.cssSelector("#summary-val .inline-edit-fields"));
    }

    public RapidTextAreaField getDescriptionField() {
        DescriptionSection descriptionSection = goToSection(DescriptionSection.class);
        return descriptionSection.getDescriptionField();
    }

    public DetailsSection getDetailsSection() {
        return getSection(DetailsSection.class);
    }

    public DetailsSection goToDetailsSection() {
        return goToSection(DetailsSection.class);
    }

    public CommentsSection getCommentsSection() {
        return getSection(CommentsSection.class);
    }

    public CommentsSection goToCommentsSection() {
        return goToSection(CommentsSection.class);
    }

    public AttachmentsSection goToAttachmentSection() {
        return goToSection(AttachmentsSection.class);
    }

    public AttachmentsSection getAttachmentSection() {
        return getSection(AttachmentsSection.class);
    }

    public SubTasksSection goToSubTasksSection() {
        return goToSection(SubTasksSection.class);
    }

    public SubTasksSection getSubTasksSection() {
        return getSection(SubTasksSection.class);
    }

    public IssueLinksSection goToIssueLinksSection() {
        return goToSection(IssueLinksSection.class);
    }

    public IssueLinksSection getIssueLinksSection() {
        return getSection(IssueLinksSection.class);
    }

    /**
     * Important: This should not be used to check for attachments to eventually appear. Use
     * {@link EditableDetailsView#waitForAttachments()} instead
     */
    public Map<String, AttachmentItem> getAttachments() {
        final AttachmentsSection section = goToAttachmentSection();

        return section.getAttachments();
    }

    public Map<String, AttachmentItem> waitForAttachments() {
        // Polls AttachmentsExistCondition until at least one attachment is listed, then reads the
        // attachments again, so the returned map is a fresh read taken after the wait.
        Poller.waitUntilTrue("No attachments were rendered before timeout.", new AttachmentsExistCondition());

        final AttachmentsSection section = goToAttachmentSection();

        return section.getAttachments();
    }

    public TimeTrackingSection getTimeTrackingSection() {
        return pageBinder.bind(TimeTrackingSection.class);
    }

    public boolean isIssueLinksSectionDisplayed() {
        // Checks presence inside the view, not visibility.
        return view.find(By.id("linkingmodule")).isPresent();
    }

    public boolean isDetailsSectionDisplayed() {
        return view.find(By.id("details-module")).isPresent();
    }

    public boolean isDatesSectionDisplayed() {
        return view.find(By.id("details-module-dates")).isPresent();
    }

    public boolean isPeopleSectionDisplayed() {
        return view.find(By.id("details-module-people")).isPresent();
    }

    /**
     * Timed condition that uses the slow page load timeout and the evaluation interval. Each
     * evaluation calls getAttachments, which moves to the attachments pane again.
     */
    private class AttachmentsExistCondition extends AbstractTimedCondition {

        protected AttachmentsExistCondition() {
            super(timeouts.timeoutFor(TimeoutType.SLOW_PAGE_LOAD), timeouts.timeoutFor(TimeoutType.EVALUATION_INTERVAL));
        }

        @Override
        protected Boolean currentValue() {
            return !EditableDetailsView.this.getAttachments().isEmpty();
        }
    }
}
