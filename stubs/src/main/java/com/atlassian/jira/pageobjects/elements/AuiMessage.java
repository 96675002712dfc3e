// Stand-in for the host's UI test library (not the real one): the newest AUI message
// (.aui-message, typed by its aui-message-<type> class) inside a container.
package com.atlassian.jira.pageobjects.elements;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class AuiMessage
{
    public enum Type
    {
        SUCCESS, ERROR
    }

    private static final By NEWEST_MESSAGE = By.xpath("(.//*[contains(concat(' ', @class, ' '), ' aui-message ')])[last()]");

    @Inject
    private PageElementFinder finder;

    private final By container;

    public AuiMessage(By container)
    {
        this.container = container;
    }

    private PageElement message()
    {
        return finder.find(container).find(NEWEST_MESSAGE);
    }

    public TimedCondition isPresent()
    {
        return message().timed().isPresent();
    }

    public TimedQuery<String> getMessage()
    {
        return message().timed().getText();
    }

    /**
     * Null when no message is shown or it has none of the known types.
     */
    public Type getType()
    {
        final PageElement message = message();
        if (message.isPresent())
        {
            for (Type type : Type.values())
            {
                if (message.hasClass("aui-message-" + type.name().toLowerCase()))
                {
                    return type;
                }
            }
        }
        return null;
    }

    public boolean isOfType(Type type)
    {
        return getType() == type;
    }

    public boolean isCloseable()
    {
        return message().find(By.className("aui-close-button")).isPresent();
    }

    public void dismiss()
    {
        message().find(By.className("aui-close-button")).click();
    }
}
