/*
 * Drives the goal of one sprint on the plan board. The root element is either passed in or looked
 * up from a locator at init, and then an actions menu and an inline text editor are bound inside
 * it. Adding or removing a goal goes through the editor and then rebinds the menu, because its
 * options depend on whether a goal is set.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.InlineEditTextField;

import org.openqa.selenium.By;

/**
 * Sprint Goal control
 */
public class SprintGoal extends AbstractGreenHopperPageObject
{
    protected By locator;
    protected PageElement root;

    protected SprintActions meatBalls;
    protected InlineEditTextField inlineEditor;

    public SprintGoal(PageElement root)
    {
        this.root = root;
    }

    public SprintGoal(By locator)
    {
        this.locator = locator;
    }

    @Init
    public void init()
    {
        // Root is null only when the locator constructor was used, so the lookup waits until init,
        // once the element finder has been injected.
        if (root == null) {
            root = elementFinder.find(locator);
        }
        meatBalls = pageBinder.bind(SprintActions.class, root);
        inlineEditor = pageBinder.bind(InlineEditTextField.class, "sprintGoal", root);
    }

    public Boolean hasMenu()
    {
        return meatBalls.getTrigger().isPresent() && meatBalls.getTrigger().isVisible();
    }

    public Boolean hasMenuOption()
    {
        return meatBalls.open().isOptionPresent(SprintActions.Actions.ADD_GOAL);
    }

    public Boolean hasMenuOptionActive()
    {
        return meatBalls.open().isOptionEnabled(SprintActions.Actions.ADD_GOAL);
    }

    public Boolean hasGoal()
    {
        return inlineEditor.hasValue();
    }

    public String getGoal()
    {
        return inlineEditor.getValue();
    }

    public SprintGoal addGoal(String goal)
    {
        // With a goal already present the editor is opened directly; otherwise the menu's add-goal
        // entry opens it.
        if (inlineEditor.hasValue()) {
            inlineEditor.triggerEdit();
        } else {
            meatBalls.open().addGoal();
        }
        inlineEditor.typeValue(goal);
        inlineEditor.submitByReturn();
        meatBalls = pageBinder.bind(SprintActions.class, root); // now with goal-actions!
        return this;
    }

    public SprintGoal removeGoal()
    {
        // Without a goal there is nothing to clear, so the call returns this unchanged and the
        // menu is not rebound.
        if (inlineEditor.hasValue()) {
            inlineEditor.triggerEdit();
            inlineEditor.clearValue();
            inlineEditor.submitByReturn();
            meatBalls = pageBinder.bind(SprintActions.class, root); // now without goal-actions!
        }
        return this;
    }
}
