package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.webdriver.greenhopper.classic.page.LicensePage;

import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static org.junit.Assert.assertFalse;

/**
 * Admin pages: the general and software configuration, and the licence page, where the licence is
 * never valid and a key sent is refused.
 */
public class AdminPagesJobTest
{
    private final JiraTestedProduct jira = TestHost.jira();

    @Test
    public void configurationPagesShowTheUnlicensedPanelAndTurnStickyHeadersOff()
    {
        jira.getPageBinder().navigateToAndBind(GreenhopperConfigurationPage.class);
        jira.getPageBinder().bind(UnlicensedErrorPage.class);
        final SoftwareConfigPage software = jira.getPageBinder().navigateToAndBind(SoftwareConfigPage.class);
        software.disableStickySprintHeaders();
        assertFalse(jira.getTester().getDriver().findElement(By.id("STICKY_SPRINT_HEADERS")).isSelected());
        software.disableStickySprintHeaders();
        assertFalse(jira.getTester().getDriver().findElement(By.id("STICKY_SPRINT_HEADERS")).isSelected());
    }

    @Test
    public void licenceStaysInvalidAndEachKeyIsRefused()
    {
        final LicensePage licence = jira.getPageBinder().navigateToAndBind(LicensePage.class);
        assertFalse(licence.isLicenseValid());
        assertFalse(licence.updateLicense("not-a-licence"));
        assertFalse(licence.updateLicense("another-key"));
        assertFalse(licence.isLicenseValid());
    }
}
