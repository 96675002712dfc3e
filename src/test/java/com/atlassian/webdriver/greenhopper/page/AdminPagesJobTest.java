/*
 * Checks the admin pages: the configuration page binds as the unlicensed error page, and the
 * software settings turn sticky sprint headers off. In a shrunk window the backlog is scrolled to
 * compare the sprint header with the setting off and after a host restore; a finally block puts
 * back the window size and the host data whatever the outcome. The licence test checks that the
 * page reports an invalid licence and that updateLicense returns false for each key.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.webdriver.greenhopper.classic.page.LicensePage;
import com.atlassian.webdriver.greenhopper.component.rapid.board.plan.SprintContainer;

import java.io.IOException;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriver;

import standin.host.TestHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Admin pages: the general and software configuration, and the licence page, where the licence is
 * never valid and a key sent is refused.
 */
public class AdminPagesJobTest
{
    private final JiraTestedProduct jira = TestHost.jira();

    @Test
    public void configurationPagesShowTheUnlicensedPanelAndTurnStickyHeadersOff() throws IOException
    {
        jira.getPageBinder().navigateToAndBind(GreenhopperConfigurationPage.class);
        jira.getPageBinder().bind(UnlicensedErrorPage.class);
        final SoftwareConfigPage software = jira.getPageBinder().navigateToAndBind(SoftwareConfigPage.class);
        software.disableStickySprintHeaders();
        assertFalse(jira.getTester().getDriver().findElement(By.id("STICKY_SPRINT_HEADERS")).isSelected());
        // Calling the method a second time still leaves the checkbox unselected, so it sets the
        // option off instead of toggling it.
        software.disableStickySprintHeaders();
        assertFalse(jira.getTester().getDriver().findElement(By.id("STICKY_SPRINT_HEADERS")).isSelected());

        // The setting stays off after a reload; in a small window the backlog's sprint header then
        // scrolls away, and sticks once the setting is on again.
        jira.getPageBinder().navigateToAndBind(SoftwareConfigPage.class);
        assertFalse(jira.getTester().getDriver().findElement(By.id("STICKY_SPRINT_HEADERS")).isSelected());
        final WebDriver.Window window = jira.getTester().getDriver().manage().window();
        final Dimension size = window.getSize();
        // Only the height drops to 400; the width is kept so the page layout changes only
        // vertically.
        window.setSize(new Dimension(size.getWidth(), 400));
        try
        {
            jira.getPageBinder().navigateToAndBind(ScrumPlanModePage.class, 1L).scrollBacklog(30);
            assertFalse(jira.getPageBinder().bind(SprintContainer.class, "2").isHeaderSticky());
            // This restore between the two scrolls is what precedes the sticky result in the
            // second check.
            TestHost.host().restore();
            jira.getPageBinder().navigateToAndBind(ScrumPlanModePage.class, 1L).scrollBacklog(30);
            assertTrue(jira.getPageBinder().bind(SprintContainer.class, "2").isHeaderSticky());
        }
        finally
        {
            // Runs even after a failed assertion, so later tests get the original window size and
            // restored data.
            window.setSize(size);
            TestHost.host().restore();
        }
    }

    @Test
    public void licenceStaysInvalidAndEachKeyIsRefused()
    {
        final LicensePage licence = jira.getPageBinder().navigateToAndBind(LicensePage.class);
        assertFalse(licence.isLicenseValid());
        // Each call returns false, and the validity read afterwards must still be false.
        assertFalse(licence.updateLicense("not-a-licence"));
        assertFalse(licence.updateLicense("another-key"));
        assertFalse(licence.isLicenseValid());
    }
}
