// Stand-in for the host's UI test library (not the real one): a rich text editor; binding waits
// until it is shown.
package com.atlassian.jira.plugins.pageobjects.editor;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

public class RichTextEditor
{
    private final PageElement container;

    public RichTextEditor(PageElement container)
    {
        this.container = container;
    }

    @WaitUntil
    private void waitUntilShown()
    {
        Poller.waitUntilTrue(container.timed().isVisible());
    }
}
