package com.atlassian.webdriver.greenhopper.classic.component;

import org.openqa.selenium.WebElement;

/**
 * A drop target; waitUntilDroppable waits until it takes a drop that is being dragged over it.
 */
public interface Droppable
{
    /**
     * Element the dragged item is released onto.
     */
    WebElement getDropHandle();

    /**
     * Call while dragging over this target, before releasing.
     */
    void waitUntilDroppable();
}
