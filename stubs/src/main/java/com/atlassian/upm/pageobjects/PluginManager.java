// Stand-in for the host's plug-in manager test library (not the real one): the plug-in manager
// page (#upm-container, its manage tab #upm-tab-manage showing #upm-panel-manage).
package com.atlassian.upm.pageobjects;

import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class PluginManager implements Page
{
    @Inject
    private PageBinder binder;

    @Inject
    private PageElementFinder finder;

    @Override
    public String getUrl()
    {
        return "/plugins/servlet/upm";
    }

    @WaitUntil
    private void waitUntilLoaded()
    {
        Poller.waitUntilTrue(finder.find(By.id("upm-container")).timed().isVisible());
    }

    public PluginManager openManageExistingPage()
    {
        final PageElement panel = finder.find(By.id("upm-panel-manage"));
        if (!panel.isVisible())
        {
            finder.find(By.id("upm-tab-manage")).click();
            Poller.waitUntilTrue(panel.timed().isVisible());
        }
        return this;
    }

    public InstalledPlugin getPlugin(String pluginKey)
    {
        return binder.bind(InstalledPlugin.class, pluginKey);
    }
}
