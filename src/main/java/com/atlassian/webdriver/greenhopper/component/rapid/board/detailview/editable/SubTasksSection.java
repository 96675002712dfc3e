/*
 * Reads and drives the sub-tasks section of the details view, the element with id "subtasks".
 * Binding waits for that section to be visible; the private finders then look up the sub-task
 * table and message inside it on each call. getSubTasks wraps each table row in a SubTask, which
 * reads the issue key from a data attribute and the summary from a child element.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.AbstractDetailsViewSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openqa.selenium.By;

public class SubTasksSection extends AbstractDetailsViewSection
{
    /**
     * Shared by the injected element, getSectionContent and the viewport selector, so all three
     * find the same element.
     */
    public static final String SECTION_ID = "subtasks";

    @ElementBy(id = SECTION_ID)
    private PageElement sectionContent;

    @ElementBy(cssSelector = ".aui-button.js-create-subtask")
    PageElement createSubtaskButton;

    /**
     * Matches the first element with this class; used only for its presence in waitForHasSubTask.
     */
    @ElementBy(className = "js-subtask-issue")
    PageElement subTaskIssues;

    @WaitUntil
    public void waitUntilVisible()
    {
        Poller.waitUntilTrue(sectionContent.timed().isVisible());
    }

    @Init
    public void init()
    {
    }

    /**
     * Looks the section up again on each call instead of reusing sectionContent.
     */
    private PageElement getSectionContent()
    {
        return elementFinder.find(By.id(SECTION_ID));
    }

    private PageElement getSubTasksTable()
    {
        return getSectionContent().find(By.cssSelector("table.aui"));
    }

    private PageElement getFilteredMessage()
    {
        return getSectionContent().find(By.className("aui-message"));
    }

    public List<SubTask> getSubTasks()
    {
        if (!getSubTasksTable().isPresent())
        {
            // With no table this returns an unmodifiable empty list, while the normal path returns
            // a new ArrayList.
            return Collections.emptyList();
        }
        // Only rows with class js-subtask-issue are read; other table rows are skipped.
        List<PageElement> issueRows = getSubTasksTable().findAll(By.cssSelector("tr.js-subtask-issue"));
        List<SubTask> subTasks = new ArrayList<SubTask>();
        for (PageElement issueRow : issueRows)
        {
            // A row that never becomes visible makes the poll fail rather than being left out.
            Poller.waitUntilTrue(issueRow.timed().isVisible());
            subTasks.add(new SubTask(issueRow));
        }
        return subTasks;
    }

    public boolean isFilteredMessageVisible()
    {
        // Presence is checked first, so an absent message gives false.
        return getFilteredMessage().isPresent() && getFilteredMessage().isVisible();
    }

    public void selectCreateSubTask()
    {
        createSubtaskButton.click();
    }

    public TimedCondition waitForHasSubTask()
    {
        return subTaskIssues.timed().isPresent();
    }

    @Override
    protected String getSectionViewPortViewCssSelector()
    {
        // For example "#subtasks".
        return "#" + SECTION_ID;
    }

    /**
     * Each getter reads the wrapped row when called, so it reflects the row's current state.
     */
    public static class SubTask extends AbstractGreenHopperPageObject
    {
        private final PageElement issueRow;

        public SubTask(PageElement issueRow)
        {
            this.issueRow = issueRow;
        }

        public String getIssueKey()
        {
            return issueRow.getAttribute("data-issue-key");
        }

        public String getIssueSummary()
        {
            return issueRow.find(By.className("ghx-summary")).getText();
        }
    }


}
