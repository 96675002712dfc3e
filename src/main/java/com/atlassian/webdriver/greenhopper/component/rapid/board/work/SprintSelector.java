/*
 * Wraps the board's sprint subnavigator. On binding it creates a Subnavigator page object and
 * waits until either the subnavigator trigger or its title is visible. Every query and selection
 * call then delegates to that subnavigator, so sprint options and selection are read and changed
 * through it by sprint id.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.jira.projects.pageobjects.webdriver.page.Subnavigator;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.List;

import org.openqa.selenium.By;

public class SprintSelector extends AbstractGreenHopperPageObject
{
    private Subnavigator subnavigator;

    @Init
    public void initializeSubnavigator()
    {
        subnavigator = pageBinder.bind(Subnavigator.class);
    }

    @WaitUntil
    public void isSprintSelectorLoaded()
    {
        PageElement trigger = elementFinder.find(By.cssSelector(".subnavigator-trigger"));
        PageElement title = elementFinder.find(By.cssSelector(".subnavigator-title"));
        // Either element being visible counts as loaded.
        Poller.waitUntilTrue(Conditions.or(trigger.timed().isVisible(), title.timed().isVisible()));
    }

    public String getSelectedSprintText()
    {
        return subnavigator.getTitleText();
    }

    public List<String> getSprintOptions()
    {
        return subnavigator.getAllItems();
    }

    /**
     * Passes the id to the subnavigator, which performs the selection.
     */
    public void selectSprint(String sprintId)
    {
        subnavigator.selectItem(sprintId);
    }

    public boolean hasSprint(String sprintId)
    {
        return subnavigator.hasItemWithId(sprintId);
    }
}
