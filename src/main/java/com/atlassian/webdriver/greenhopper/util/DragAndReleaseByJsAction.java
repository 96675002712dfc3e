package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.webdriver.AtlassianWebDriver;

/**
 * A drag and drop action that fires a mouseup on the document through JavaScript
 * between the drag and the native drop.
 */
public class DragAndReleaseByJsAction extends DragAndDropAction
{

    public DragAndReleaseByJsAction(AtlassianWebDriver driver)
    {
        super(driver);
    }

    public void perform()
    {
        // The drag must finish before the script runs so the page sees the mouseup while the
        // button is still held.
        performDrag();

        /*
         * Trigger a mouseup on the document via jQuery
         */
        driver.executeScript("AJS.$(document).mouseup();");

        performDrop();
    }
}
