/*
 * Base for drag-and-drop gestures: drag records the source and returns this for chaining, then a
 * subclass's perform carries out the move with the shared driver.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.classic.component.Draggable;

public abstract class AbstractDragAndDropAction
{
    protected AtlassianWebDriver driver;
    protected Draggable source;

    public AbstractDragAndDropAction(AtlassianWebDriver driver)
    {
        this.driver = driver;
    }

    public AbstractDragAndDropAction drag(Draggable source)
    {
        this.source = source;
        return this;
    }

    public abstract void perform();
}
