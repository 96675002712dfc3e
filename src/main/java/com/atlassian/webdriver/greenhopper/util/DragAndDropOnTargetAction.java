/*
 * Drags a source onto a droppable target by working out the pixel distance between their handles.
 * It then waits until the target accepts the drop, and only then releases.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.classic.component.Droppable;

import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Action;
import org.openqa.selenium.interactions.Actions;

/**
 * Represents a drag and drop operation onto a target.
 */
public class DragAndDropOnTargetAction extends AbstractDragAndDropAction
{
    protected Droppable target;

    public DragAndDropOnTargetAction(AtlassianWebDriver driver)
    {
        super(driver);
    }

    public DragAndDropOnTargetAction to(Droppable target)
    {
        this.target = target;
        return this;
    }

    @Override
    public void perform()
    {
        WebElement sourceElement = source.getDragHandle();

        Point currentLocation = source.getDragHandle().getLocation();
        Point newLocation = target.getDropHandle().getLocation();

        final int xFudge = 10;
        final int yFudge = 10;
        // The 10-pixel fudge is added to the raw difference of the two handle locations; for
        // example, a handle at (100, 50) and a drop handle at (300, 80) give offsets 210 and 40.
        int xOffset = newLocation.getX() - currentLocation.getX() + xFudge;
        int yOffset = newLocation.getY() - currentLocation.getY() + yFudge;

        Actions dragBuilder = new Actions(driver);
        Action drag = dragBuilder.clickAndHold(sourceElement).moveByOffset(xOffset, yOffset).build();
        drag.perform();
        // The button stays held until the target reports it can take the drop, and only then is
        // the release built and run.
        target.waitUntilDroppable();

        Actions dropBuilder = new Actions(driver);
        Action drop = dropBuilder.release().build();
        drop.perform();
    }

}
