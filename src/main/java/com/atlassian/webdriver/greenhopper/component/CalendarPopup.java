/*
 * Opens, closes and picks days from a calendar popup whose trigger is found from a locator given
 * at construction. The trigger is looked up once in the init hook after injection, while the popup
 * view is found afresh on every call from the active-calendar selector, so a calendar that the
 * page re-renders is still reached. Open and close both click the same trigger and then wait for
 * the view's visibility to change.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.components.ActivatedComponent;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class CalendarPopup implements ActivatedComponent<CalendarPopup>
{
    @Inject
    protected PageElementFinder finder;

    private final By rootElementLocator;
    private PageElement trigger;

    public CalendarPopup(By rootElementLocator) {
        this.rootElementLocator = rootElementLocator;
    }

    @Init
    public void initialize() {
        // The finder is injected, so it cannot be used from the constructor; the lookup waits for
        // this init hook.
        trigger = finder.find(rootElementLocator);
    }

    private PageElement getViewElement() {
        return finder.find(By.cssSelector(".calendar.active"));
    }

    @Override
    public CalendarPopup open()
    {
        if (!isOpen())
        {
            trigger.click();
            // Waits until the view is both present and visible before returning.
            Poller.waitUntilTrue(Conditions.and(getViewElement().timed().isVisible(), getViewElement().timed().isPresent()));
        }
        
        return this;
    }

    public boolean isOpen()
    {
        // A calendar that is not in the page at all reports closed.
        if (getViewElement().isPresent())
        {
            return getViewElement().isVisible();
        }
        return false;
    }

    public CalendarPopup close()
    {
        if (isOpen())
        {
            trigger.click();
            Poller.waitUntilFalse(getViewElement().timed().isVisible());
        }
        return this;
    }

    public void selectDate(final String date)
    {
        // Day text must match exactly, so "5" does not match "05"; the first match is clicked, and
        // when none matches nothing is clicked and no error is raised.
        for (PageElement link : getViewElement().findAll(By.className("day"))) {
            if (link.getText().equals(date)) {
                link.click();
                return;
            }
        }
    }

    public PageElement getTrigger()
    {
        return trigger;
    }

    public PageElement getView()
    {
        return getViewElement();
    }
}
