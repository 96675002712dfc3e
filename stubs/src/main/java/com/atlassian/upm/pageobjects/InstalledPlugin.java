// Stand-in for the host's plug-in manager test library (not the real one): one installed plug-in
// (.upm-plugin[data-key]); its details (.upm-details) open from .upm-plugin-name.
package com.atlassian.upm.pageobjects;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class InstalledPlugin
{
    @Inject
    private PageElementFinder finder;

    private final String pluginKey;
    private PageElement row;

    public InstalledPlugin(String pluginKey)
    {
        this.pluginKey = pluginKey;
    }

    @WaitUntil
    private void waitUntilListed()
    {
        row = finder.find(By.cssSelector(".upm-plugin[data-key=\"" + pluginKey + "\"]"));
        Poller.waitUntilTrue(row.timed().isVisible());
    }

    public PluginDetails openPluginDetails()
    {
        final PageElement details = row.find(By.className("upm-details"));
        if (!details.isVisible())
        {
            row.find(By.className("upm-plugin-name")).click();
            Poller.waitUntilTrue(details.timed().isVisible());
        }
        return new PluginDetails(details);
    }
}
