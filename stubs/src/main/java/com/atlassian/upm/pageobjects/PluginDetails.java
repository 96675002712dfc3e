// Stand-in for the host's plug-in manager test library (not the real one): a plug-in's details:
// the licence status (.upm-license-status) and the licence key editor.
package com.atlassian.upm.pageobjects;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

import org.openqa.selenium.By;

public class PluginDetails
{
    private final PageElement details;

    PluginDetails(PageElement details)
    {
        this.details = details;
    }

    public LicenseDetails getLicenseDetails()
    {
        return new LicenseDetails(details.find(By.className("upm-license-status")));
    }

    /**
     * Enters the key in .upm-license-key and submits it with .upm-license-submit; the old status
     * message is taken away first.
     */
    public PluginDetails editLicenseKey(String key)
    {
        details.find(By.className("upm-license-edit")).click();
        final PageElement input = details.find(By.className("upm-license-key"));
        Poller.waitUntilTrue(input.timed().isVisible());
        input.clear().type(key);
        details.javascript().execute("arguments[0].querySelectorAll('.upm-license-message').forEach(function (m) { m.remove(); });");
        details.find(By.className("upm-license-submit")).click();
        return this;
    }

    public Message waitForInlineStatusMessage()
    {
        final PageElement message = details.find(By.className("upm-license-message"));
        Poller.waitUntilTrue(message.timed().isVisible());
        return new Message(message);
    }

    public static class LicenseDetails
    {
        private final PageElement status;

        LicenseDetails(PageElement status)
        {
            this.status = status;
        }

        public String getLicenseStatus()
        {
            return status.getText();
        }
    }
}
