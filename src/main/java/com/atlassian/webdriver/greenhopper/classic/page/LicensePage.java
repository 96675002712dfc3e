/*
 * Page object for the GreenHopper license as shown in the plugin manager. The GreenHopper
 * InstalledPlugin is found once through PluginManager and kept in greenHopperPlugin, and every
 * license action works through that cached reference. isLicenseValid opens the plugin details and
 * checks the reported status, while updateLicense enters a new key and reads the inline status
 * message. Binding the page runs gotoRightPage first, which does the navigation and lookup.
 */
package com.atlassian.webdriver.greenhopper.classic.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.upm.pageobjects.InstalledPlugin;
import com.atlassian.upm.pageobjects.Message;
import com.atlassian.upm.pageobjects.PluginManager;

import org.openqa.selenium.By;

/**
 * Represents the page where you edit the GreenHopper license.
 */
public class LicensePage extends AbstractJiraPage
{
    private static final String URI = "/plugins/servlet/upm#manage/com.pyxis.greenhopper.jira";
    private static final By CONTAINER_LOCATOR = By.tagName("body");
    private static final String GH_PLUGIN_KEY = "com.pyxis.greenhopper.jira";

    @ElementBy(name = "newLicense")
    private PageElement licenseInput;

    @ElementBy(id = "Add")
    private PageElement submit;

    private Boolean isUpmManaged = null;
    /**
     * Stays null until the first gotoUpmAndGetGhPlugin call, then holds the same plugin for the
     * rest of this object's life.
     */
    private InstalledPlugin greenHopperPlugin = null;

    @Override
    public TimedCondition isAt()
    {
        return elementFinder.find(CONTAINER_LOCATOR).timed().hasText("Agile Project Management for JIRA");
    }

    public String getUrl()
    {
        return URI;
    }

    @WaitUntil
    public void gotoRightPage()
    {
        // Having a reference to the gh plugin lets us know we're in the right spot.
        gotoUpmAndGetGhPlugin();
    }

    public boolean isLicenseValid()
    {
        InstalledPlugin plugin = gotoUpmAndGetGhPlugin();
        // The status compare ignores case, so "VALID" or "valid" both count as a valid license.
        return "Valid".equalsIgnoreCase(plugin.openPluginDetails().getLicenseDetails().getLicenseStatus());
    }

    @Deprecated
    public boolean updateLicense(String newLicense)
    {
        InstalledPlugin plugin = gotoUpmAndGetGhPlugin();
        final Message message = plugin.openPluginDetails()
                .editLicenseKey(newLicense)
                .waitForInlineStatusMessage();
        // Counts as updated when the message is flagged a success or when its text carries the
        // success wording.
        return message.isSuccess() || message.getText().contains("License successfully updated");
    }

    /**
     * Only the first call navigates to the plugin manager; later calls return the cached plugin
     * without touching the browser.
     */
    private InstalledPlugin gotoUpmAndGetGhPlugin()
    {
        if (greenHopperPlugin == null)
        {
            final PluginManager upm = pageBinder.navigateToAndBind(PluginManager.class);
            greenHopperPlugin = upm.openManageExistingPage().getPlugin(GH_PLUGIN_KEY);
        }
        return greenHopperPlugin;
    }
}
