/*
 * Page object for the backlog column and its scroll container, which Backlog and the sprints use
 * to correct scrolling and to read render timing. scrollBy runs a script that lowers scrollTop on
 * the #ghx-backlog container, so a positive offset scrolls up. scrollTop focuses the last rendered
 * element, the same #ghx-backlog container.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.WebDriverElement;
import com.atlassian.webdriver.greenhopper.AbstractRedrawablePageObject;

import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;

public class BacklogColumn extends AbstractRedrawablePageObject
{
    @ElementBy(id = "ghx-backlog-column")
    private PageElement backlogColumn;

    @ElementBy(id = "ghx-backlog")
    private PageElement backlogScrollContainer;

    public Backlog getBacklog()
    {
        return pageBinder.bind(Backlog.class);
    }

    /**
     * Returns the time when this element was last rendered completely.
     *
     * @return Returns the time when the backlog column was last rendered.
     */
    public long rendered()
    {
        return readLastRenderedTime();
    }

    @Override
    protected PageElement lastRenderedElement()
    {
        return elementFinder.find(By.id("ghx-backlog"));
    }

    public Point getLocation() {
        return backlogColumn.getLocation();
    }

    public void scrollBy(int offset)
    {
        WebElement webElement = ((WebDriverElement) backlogScrollContainer).asWebElement();

        // Subtracts from scrollTop: with scrollTop 300 and offset 50 the container ends at 250.
        // The browser clamps the value at 0, so an offset larger than the current scroll stops at
        // the top.
        driver.executeScript("arguments[0].scrollTop-=arguments[1];", webElement, offset);
    }

    public void scrollTop() {
        focusOnElement(lastRenderedElement());
    }
}
