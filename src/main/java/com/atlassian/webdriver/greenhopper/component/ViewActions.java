/*
 * Drives the board tools dropdown, opened by its section button, and follows its configure action
 * to the board configuration page.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.webdriver.greenhopper.page.RapidViewConfigurationPage;

import org.openqa.selenium.By;

/**
 * The board menu of actions on the board itself (configure, copy, create).
 */
public class ViewActions extends GHDropdown
{
    public ViewActions()
    {
        super(By.id("board-tools-section-button"), By.id("board-tools-section-content"));
    }

    @Override
    public ViewActions open()
    {
        // Returns this typed as ViewActions, so configureView can be chained straight after open.
        super.open();
        return this;
    }

    public RapidViewConfigurationPage configureView()
    {
        getViewElement().find(By.className("js-view-action-configure")).click();
        return pageBinder.bind(RapidViewConfigurationPage.class);
    }
}
