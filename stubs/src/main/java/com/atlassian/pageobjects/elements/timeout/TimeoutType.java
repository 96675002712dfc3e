// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.elements.timeout;

public enum TimeoutType
{
    AJAX_ACTION, COMPONENT_LOAD, DEFAULT, DIALOG_LOAD, EVALUATION_INTERVAL, PAGE_LOAD, SLOW_PAGE_LOAD, UI_ACTION
}
