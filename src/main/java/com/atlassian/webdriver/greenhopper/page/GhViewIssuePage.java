/*
 * Agile view of a single issue that hands most issue actions to the standard issue page bound for
 * the same key, and reuses that page's isAt check and URL. It adds the View on Board link with
 * three outcomes: a go-to-board dialog, a direct board page, or a shift-click into a new window
 * that a caller-supplied asserter checks. It also gives access to the subtask and epic panels and
 * looks up custom field elements by id. Value elements use ids of the form customfield_<id>-val,
 * so callers can pass either the full string id or the numeric id.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.dialogs.quickedit.CreateIssueDialog;
import com.atlassian.jira.pageobjects.dialogs.quickedit.EditIssueDialog;
import com.atlassian.jira.pageobjects.model.DefaultIssueActions;
import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.jira.pageobjects.pages.viewissue.ViewIssuePage;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementActions;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.viewissue.IssuesInEpicPanel;
import com.atlassian.webdriver.greenhopper.component.viewissue.ViewIssueInlineEditField;
import com.atlassian.webdriver.greenhopper.dialog.GoToBoardDialog;
import com.atlassian.webdriver.greenhopper.util.NewWindow;
import com.atlassian.webdriver.greenhopper.util.NewWindowAsserter;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class GhViewIssuePage extends AbstractJiraPage
{
    private final String issueKey;

    @Inject
    protected PageElementActions actions;

    public GhViewIssuePage(String issueKey)
    {
        this.issueKey = issueKey;
    }

    @Override
    public TimedCondition isAt()
    {
        // The standard issue page is bound again on every call, so the condition is built from a
        // fresh page object.
        return getViewIssuePage().isAt();
    }

    @Override
    public String getUrl()
    {
        // Not bound: binding waits until the page is shown, and the URL is asked before going there.
        return new ViewIssuePage(issueKey).getUrl();
    }

    public PageElement getViewOnAgileBoardLink()
    {
        return elementFinder.find(By.linkText("View on Board"));
    }

    public GoToBoardDialog clickViewOnAgileBoardLinkAndExpectDialog()
    {
        getViewOnAgileBoardLink().click();
        return getGoToBoardDialog();
    }

    public RapidBoardPage clickViewOnAgileBoardLinkAndExpectBoard()
    {
        getViewOnAgileBoardLink().click();
        return pageBinder.bind(RapidBoardPage.class);
    }

    public void openViewOnAgileBoardInNewWindow(NewWindowAsserter newWindowAsserter)
    {
        final PageElement viewOnBoard = getViewOnAgileBoardLink();

        // Shift-click opens the link in a new window; the shift key is released within the same
        // action chain so that later keystrokes are not modified.
        actions.moveToElement(viewOnBoard)
               .keyDown(Keys.SHIFT)
               .click(viewOnBoard)
               .keyUp(Keys.SHIFT)
                .perform();

        final NewWindow newWindow = new NewWindow(driver, pageBinder);
        newWindow.attach();
        try
        {
            newWindowAsserter.doAssert(newWindow);
        }
        finally
        {
            // The window is closed in finally, so a failing assertion still leaves no extra window
            // behind.
            newWindow.close();
        }
    }

    public GoToBoardDialog getGoToBoardDialog()
    {
        return pageBinder.bind(GoToBoardDialog.class);
    }

    public GhSubtaskModule getSubtaskModule()
    {
        return pageBinder.bind(GhSubtaskModule.class);
    }

    public IssuesInEpicPanel getIssuesInEpicPanel()
    {
        return pageBinder.bind(IssuesInEpicPanel.class);
    }


    public EditIssueDialog editIssue()
    {
        return getViewIssuePage().editIssueViaKeyboardShortcut();
    }

    public void closeIssue()
    {
        getViewIssuePage().closeIssue();
    }

    public void createSubTask(String summary)
    {
        // The subtask dialog is bound only after the menu action, because the action is what makes
        // it appear. Submitting it binds back to the issue page for the same key.
        getViewIssuePage().getIssueMenu().invoke(DefaultIssueActions.CREATE_SUBTASK);

        CreateIssueDialog createSubTaskDialog = pageBinder.bind(CreateIssueDialog.class, CreateIssueDialog.Type.SUBTASK);
        createSubTaskDialog
            .fill("summary", summary)
            .submit(ViewIssuePage.class, issueKey);
    }

    public ViewIssuePage getViewIssuePage()
    {
        return pageBinder.bind(ViewIssuePage.class, issueKey);
    }

    public <T extends AbstractGreenHopperPageObject> ViewIssueInlineEditField<T> getInlineEditableCustomField(final Class<T> fieldTypeClass,
                                                                                                              final String fullCustomFieldId)
    {
        // Uses the same id for both the displayed value and its editor when the two do not differ.
        return getInlineEditableCustomField(fieldTypeClass, fullCustomFieldId, fullCustomFieldId);
    }

    public <T extends AbstractGreenHopperPageObject> ViewIssueInlineEditField<T> getInlineEditableCustomField(final Class<T> fieldTypeClass,
                                                                                                              final String fullCustomFieldId,
                                                                                                              final String editableCustomFieldId)
    {
        // Appends -val to the full id; for customfield_10002, the parent is the element with id
        // customfield_10002-val.
        final PageElement parentElement = getCustomFieldElement(fullCustomFieldId + "-val");

        return pageBinder.bind(ViewIssueInlineEditField.class, parentElement, fieldTypeClass, fullCustomFieldId, editableCustomFieldId);
    }

    public PageElement getCustomFieldElement(final String customFieldId)
    {
        return elementFinder.find(By.id(customFieldId));
    }

    public PageElement getCustomFieldElement(final Long customFieldId)
    {
        // For example, 10002 becomes the id customfield_10002-val.
        return getCustomFieldElement("customfield_" + customFieldId + "-val");
    }

    public boolean isCustomFieldEditable(final Long customFieldId)
    {
        // True only if the value element also carries the editable-field class; the check returns
        // at once, without waiting.
        return elementFinder.find(By.cssSelector("#customfield_" + customFieldId + "-val.editable-field")).isPresent();
    }

    public TimedQuery<String> getTextForCustomField(final Long customFieldId)
    {
        return getCustomFieldElement(customFieldId).timed().getText();
    }

    public boolean isCustomFieldPresent(final Long customFieldId)
    {
        // Checks once, without waiting, unlike the timed queries that follow.
        return getCustomFieldElement(customFieldId).isPresent();
    }

    public TimedCondition isAgileWebPanelPresent()
    {
        return elementFinder.find(By.id("greenhopper-agile-issue-web-panel")).timed().isPresent();
    }

    public TimedCondition isIssuesInEpicPanelPresent()
    {
        return elementFinder.find(By.id("greenhopper-epics-issue-web-panel")).timed().isPresent();
    }

    public TimedQuery<String> getStatus()
    {
        return elementFinder.find(By.id("status-val")).timed().getText();
    }

}
