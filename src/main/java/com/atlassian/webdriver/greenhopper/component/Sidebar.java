/*
 * Holds binding until the project sidebar is visible and shows the given project, then hands out a
 * board picker that the page binder binds on each call.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * The project sidebar; binding waits until it shows the given project (its data-project-key).
 */
public class Sidebar extends AbstractGreenHopperPageObject
{
    @ElementBy(className = "aui-sidebar")
    private PageElement sidebar;

    private final String projectKey;

    public Sidebar(String projectKey)
    {
        this.projectKey = projectKey;
    }

    @WaitUntil
    private void waitUntil()
    {
        Poller.waitUntilTrue(sidebar.timed().isVisible());
        // An element whose data-project-key equals the key must also be present, so a visible
        // sidebar carrying any other key keeps binding waiting.
        Poller.waitUntilTrue(sidebar.find(By.cssSelector("[data-project-key=\"" + projectKey + "\"]")).timed().isPresent());
    }

    public BoardPicker getBoardPicker()
    {
        return pageBinder.bind(BoardPicker.class);
    }
}
