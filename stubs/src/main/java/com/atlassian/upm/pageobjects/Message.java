// Stand-in for the host's plug-in manager test library (not the real one): a status message
// (success when it has the aui-message-success class).
package com.atlassian.upm.pageobjects;

import com.atlassian.pageobjects.elements.PageElement;

public class Message
{
    private final PageElement message;

    Message(PageElement message)
    {
        this.message = message;
    }

    public boolean isSuccess()
    {
        return message.hasClass("aui-message-success");
    }

    public String getText()
    {
        return message.getText();
    }
}
