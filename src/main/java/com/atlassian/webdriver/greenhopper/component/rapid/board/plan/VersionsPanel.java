/*
 * Page object for the versions column of plan mode; binding it waits until the column exists.
 * Versions are found as card items in the column's list, and each card is rebound as a Version
 * located by its data-version-id, so each Version finds its own row again by id. Expanding clicks
 * the panel toggle when it is visible, and getExpandedVersion expands both the panel and the
 * chosen version.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.TimedElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.dialog.CreateVersionDialog;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;

/**
 * This is the page object allowing to work with the versions panel in the plan mode on the Rapid board.
 */
public class VersionsPanel extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "ghx-version-column")
    private PageElement versionColumn;
    @ElementBy(className = "js-create-version")
    private PageElement createVersionLink;
    @ElementBy(className = "js-release-toggle")
    private PageElement versionColumnToggleBtn;
    @ElementBy(cssSelector="#ghx-version-column .ghx-classification-header")
    private PageElement versionColumnContent;

    @WaitUntil
    public final void ready()
    {
        Poller.waitUntilTrue(versionColumn.timed().isPresent());
    }

    /**
     * Gets version by looking for the Version ID set in the html data set.
     * 
     * @param versionId the version ID we are interested in
     * @return an instance of Version, or null if there were no versions found with that id
     */
    public Version getVersionById(Long versionId)
    {
        // Linear scan that binds every version on each call; equals compares boxed Long values, so
        // a null versionId throws NullPointerException.
        List<Version> versions = getVersions();
        for (Version version : versions)
        {
            if (versionId.equals(version.getId()))
            {
                return version;
            }
        }
        return null; // there were no version
    }

    public PageElement getVersionList()
    {
        return versionColumn.find(By.className("ghx-classification-cards"));
    }

    public TimedElement getTimedVersionListItem()
    {
        // Timed handle for a version card inside the list, so callers can wait for one to appear.
        return versionColumn.find(By.cssSelector(".ghx-classification-cards .ghx-classification-item")).timed();
    }

    public TimedCondition isVisible()
    {
        return versionColumn.timed().isVisible();
    }

    public TimedCondition isToggleButtonVisible()
    {
        return versionColumnToggleBtn.timed().isVisible();
    }

    public CreateVersionDialog openCreateVersionDialog()
    {
        // Force the create version link to be visible for the test
        createVersionLink.javascript().execute("AJS.$(arguments[0]).css('visibility', 'visible')");
        // Waits for the forced style to take effect before clicking, since a hidden link cannot be
        // clicked.
        Poller.waitUntilTrue("Create version link should show up now", createVersionLink.timed().isVisible());
        createVersionLink.click();

        return pageBinder.bind(CreateVersionDialog.class);
    }

    public Version getFirstVersionInList()
    {
        List<PageElement> versionList = getVersionList().findAll(By.className("ghx-classification-item"));
        if(versionList.isEmpty())
        {
            return null; // there are no versions
        }
        return bindPageElementToVersion(versionList.get(0));
    }

    public List<Version> getVersions()
    {
        List<Version> versions = new ArrayList<Version>();
        List<PageElement> versionElements = getVersionList().findAll(By.className("ghx-classification-item"));
        for (PageElement versionElement : versionElements)
        {
            versions.add(bindPageElementToVersion(versionElement));
        }
        return versions;
    }

    private Version bindPageElementToVersion(PageElement versionElement)
    {
        String versionId = versionElement.getAttribute("data-version-id");
        // Each Version gets a CSS selector built from its id instead of the found element, so it
        // locates its row again by id; for example, id 10001 gives
        // .ghx-classification-item[data-version-id="10001"].
        return pageBinder.bind(Version.class, By.cssSelector(".ghx-classification-item[data-version-id=\"" + versionId + "\"]"));
    }

    public void expand()
    {
        // Does nothing if the toggle is hidden; otherwise it clicks the toggle and waits for the
        // column header to exist.
        if (versionColumnToggleBtn.isVisible())
        {
            versionColumnToggleBtn.click();
            Poller.waitUntilTrue(versionColumnContent.timed().isPresent());
        }
    }

    public Version getExpandedVersion(long versionId)
    {
        expand();

        // getVersionById returns null for an unknown id, in which case the next call throws
        // NullPointerException.
        Version version = getVersionById(versionId);
        version.expand();
        return version;
    }

    public boolean isExpanded()
    {
        // Expansion is read from a class on the plan group element, not from the version column
        // itself.
        final PageElement planGroup = elementFinder.find(By.id("ghx-plan-group"));
        return planGroup.hasClass("ghx-version-expanded");
    }
}
