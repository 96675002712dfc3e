/*
 * Timed condition that polls for a success-type global message, binding the message again on each
 * check so that every poll reads the current page.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.jira.pageobjects.elements.AuiMessage;
import com.atlassian.jira.pageobjects.elements.GlobalMessage;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;

class SuccessMessageShownCondition extends AbstractTimedCondition
{
    private PageBinder pageBinder;

    SuccessMessageShownCondition(PageBinder pageBinder)
    {
        // Waits up to 1000 ms by default and checks every 10 ms.
        super(1000L, 10L);
        this.pageBinder = pageBinder;
    }

    @Override
    protected Boolean currentValue()
    {
        GlobalMessage globalMessage = pageBinder.bind(GlobalMessage.class);
        return globalMessage.getType() == AuiMessage.Type.SUCCESS;
    }
}
