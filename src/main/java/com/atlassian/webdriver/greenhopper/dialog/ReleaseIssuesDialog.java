/*
 * Fills in and submits the release dialog on a rapid board: once the dialog is visible, a test
 * types a name and description, may open the release date calendar, and then submits or cancels,
 * after which a RapidBoardPage is bound.
 */
package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.CalendarPopup;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;

import org.openqa.selenium.By;

/**
 * Page object for interactions with the Release issues. dialog on RapidBoards
 */
public class ReleaseIssuesDialog extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "ghx-dialog-release")
    private PageElement dialog;

    @ElementBy (id = "ghx-release-name")
    private PageElement releaseName;

    @ElementBy (id = "ghx-release-desc")
    private PageElement releaseDesc;

    /**
     * Unlike the text fields, the submit button selector and the Cancel link text are matched
     * across the whole page, not within the dialog element.
     */
    @ElementBy (cssSelector = ".button-panel-button")
    private PageElement submitButton;

    @ElementBy (linkText = "Cancel")
    private PageElement cancelLink;

    @WaitUntil
    private void waitUntil ()
    {
        Poller.waitUntilTrue("Dialog container element not visible", dialog.timed().isVisible());
    }

    public void typeReleaseName(final String name)
    {
        // Types without clearing, so text is added to any existing value.
        releaseName.type(name);
    }

    public CalendarPopup openCalendarPopup()
    {
        // The popup is bound to the date field's trigger element and opened before it is returned.
        CalendarPopup calendar = pageBinder.bind(CalendarPopup.class, By.id("ghx-release-date_trigger_c"));
        calendar.open();
        return calendar;
    }

    public void typeReleaseDesc(final String desc)
    {
        releaseDesc.type(desc);
    }

    public RapidBoardPage clickSubmitButton()
    {
        submitButton.click();
        return pageBinder.bind(RapidBoardPage.class);
    }

    public RapidBoardPage clickCancelLink()
    {
        cancelLink.click();
        return pageBinder.bind(RapidBoardPage.class);
    }
}
