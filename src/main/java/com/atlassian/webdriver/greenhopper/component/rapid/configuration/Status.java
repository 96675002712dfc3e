/*
 * Page object for one status element, located by a caller-supplied By and resolved after binding.
 * The name comes from its image's alt text, the id from data-statusid and the count from a text
 * label; equality compares ids. As Draggable and Droppable, it returns a WebElement found through
 * the driver with the same locator as both handles, and it has nothing to wait for before a drop.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.classic.component.Draggable;
import com.atlassian.webdriver.greenhopper.classic.component.Droppable;

import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;

public class Status extends AbstractGreenHopperPageObject implements Draggable, Droppable
{
    By locator;
    PageElement element;

    public Status(By locator)
    {
        this.locator = locator;
    }

    @Init
    private void init()
    {
        this.element = elementFinder.find(locator);
    }

    public String getName()
    {
        return element.find(By.tagName("img")).getAttribute("alt");
    }

    public String getId()
    {
        return element.getAttribute("data-statusid");
    }

    public int getStatusCount()
    {
        String count = element.find(By.cssSelector("> b > span")).getText();
        // Drops the first character and the last two before parsing, so the text must wrap the
        // digits exactly that way; a five-character text keeps only positions 1 and 2. Anything
        // non-numeric left over throws NumberFormatException.
        return Integer.parseInt(count.substring(1, count.length() - 2));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj != null && obj instanceof Status)
        {
            Status status = (Status) obj;
            // getId reads the page, so both statuses must still point at present elements for the
            // comparison to work.
            return this.getId().equals(status.getId());
        }
        return false;
    }

    @Override
    public WebElement getDragHandle()
    {
        return driver.findElement(locator);
    }

    public Point getLocation()
    {
        return element.getLocation();
    }

    @Override
    public WebElement getDropHandle()
    {
        return driver.findElement(locator);
    }

    @Override
    public void waitUntilDroppable()
    {
    }
}
