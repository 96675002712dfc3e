package com.atlassian.webdriver.greenhopper.classic.component;

import org.openqa.selenium.WebElement;

/**
 * Something that can be dragged by its handle.
 */
public interface Draggable
{
    /**
     * Element a drag starts from, which may differ from the component.
     */
    WebElement getDragHandle();
}
