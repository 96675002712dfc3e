package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.jira.functest.framework.backdoor.Backdoor;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable.EditableDetailsView;
import com.google.inject.Inject;

import org.openqa.selenium.By;

/**
 * Opens or reuses the issue details view and binds it as an EditableDetailsView.
 */
public class DetailsViewHelper {

    @Inject
    private Backdoor backdoor;

    @Inject
    private PageBinder pageBinder;

    @Inject
    private PageElementFinder elementFinder;

    /**
     * Return an EditableDetailsView. If the details view is not yet open, open it using the provided Runnable.
     *
     * @param fetchSelectedIssueRunnable
     *            a Runnable that can be used to open an issue details view
     * @return an EditableDetailsView for the selected issue
     */
    public EditableDetailsView getDetailsView(Runnable fetchSelectedIssueRunnable) {
        return getDetailsView(null, fetchSelectedIssueRunnable);
    }

    /**
     * Return an EditableDetailsView. If the details view is not yet open, open it using the provided Runnable.
     *
     * @param expectedIssueKey
     *            the issue key to expect in the details view
     * @param fetchSelectedIssueRunnable
     *            a Runnable that can be used to open an issue details view
     * @return an EditableDetailsView for the selected issue
     */
    public EditableDetailsView getDetailsView(String expectedIssueKey, Runnable fetchSelectedIssueRunnable) {
        // Checked up front even when the view is already open, so a caller mistake shows on every
        // path.
        if (fetchSelectedIssueRunnable == null) {
            throw new IllegalArgumentException("fetchSelectedIssueRunnable must not be null!");
        }

        // The runnable only runs when the view is hidden, so calling this twice does not toggle or
        // reopen the view.
        if (!isDetailsViewOpened()) {
            fetchSelectedIssueRunnable.run();
        }

        // A null key binds without expecting a particular issue, which is what the single-argument
        // overload passes.
        return pageBinder.bind(EditableDetailsView.class, expectedIssueKey);
    }

    public boolean isDetailsViewOpened() {
        // Visibility, not presence, is tested, so a view left in the DOM but hidden counts as
        // closed.
        return elementFinder.find(By.cssSelector("#ghx-detail-view")).isVisible();
    }
}
