/*
 * Drags the source's drag handle either onto a given element or by a pixel offset, then releases
 * the mouse as a separate action. Because the drag and the drop are two overridable steps, a
 * subclass can run extra work while the button is still held.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.webdriver.AtlassianWebDriver;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Action;
import org.openqa.selenium.interactions.Actions;

public class DragAndDropAction extends AbstractDragAndDropAction
{
    private int xOffset;
    private int yOffset;
    private WebElement targetElement;

    public DragAndDropAction(AtlassianWebDriver driver)
    {
        super(driver);
    }

    /**
     * Offsets default to 0, so if neither byOffset nor toElement is called, the handle is pressed
     * and released in place.
     */
    public DragAndDropAction byOffset(int x, int y)
    {
        this.xOffset = x;
        this.yOffset = y;

        return this;
    }

    public DragAndDropAction toElement(WebElement targetElement)
    {
        this.targetElement = targetElement;

        return this;
    }

    public void perform()
    {
        performDrag();
        performDrop();
    }

    protected void performDrag()
    {
        WebElement sourceElement = source.getDragHandle();
        Actions dragBuilder = new Actions(driver);
        dragBuilder.clickAndHold(sourceElement);

        // A target element, when set, takes precedence over any offset given to byOffset.
        if (targetElement != null)
        {
            final int xFudge = 10;
            final int yFudge = 10;
            dragBuilder.moveToElement(targetElement, xFudge, yFudge);
        }
        else
        {
            dragBuilder.moveByOffset(xOffset, yOffset);
        }
        Action drag = dragBuilder.build();
        drag.perform();
    }

    protected void performDrop()
    {
        Actions dropBuilder = new Actions(driver);
        Action drop = dropBuilder.release().build();
        drop.perform();
    }
}
