/*
 * Dropdown for one sprint's actions menu. It is located either by the trigger link that carries
 * the sprint id or by the trigger inside a given root element. Each action selects an option by
 * its visible title. Delete binds the confirmation dialog, while add goal and edit return this for
 * chaining.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.component.GHDropdown;
import com.atlassian.webdriver.greenhopper.dialog.DeleteSprintDialog;

import org.openqa.selenium.By;

public class SprintActions extends GHDropdown
{
    public SprintActions(String sprintId)
    {
        // With id 42 the trigger selector is a.js-sprint-actions-trigger[data-sprint-id="42"].
        super(By.cssSelector("a.js-sprint-actions-trigger[data-sprint-id=\"" + sprintId + "\"]"));
    }

    public SprintActions(PageElement root)
    {
        super(root.find(By.className("js-sprint-actions-trigger")));
    }

    @Override
    public SprintActions open()
    {
        // Overridden only to narrow the return type so calls such as open().editSprint() can
        // chain.
        super.open();
        return this;
    }

    public DeleteSprintDialog deleteSprint()
    {
        selectOption(Actions.DELETE_SPRINT);
        return pageBinder.bind(DeleteSprintDialog.class);
    }


    public SprintActions addGoal()
    {
        selectOption(Actions.ADD_GOAL);
        return this;
    }

    public SprintActions editSprint()
    {
        selectOption(Actions.EDIT_SPRINT);
        return this;
    }

    public enum Actions implements Option
    {
        DELETE_SPRINT("Delete sprint"),
        ADD_GOAL("Add sprint goal"),
        EDIT_SPRINT("Edit sprint");

        private final String title;

        Actions(final String title)
        {
            this.title = title;
        }

        @Override
        public String getTitle()
        {
            return title;
        }
    }
}
