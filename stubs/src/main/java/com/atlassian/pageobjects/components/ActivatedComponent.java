// Stand-in for the page-object framework library (an outside library no registry here serves).
package com.atlassian.pageobjects.components;

import com.atlassian.pageobjects.elements.PageElement;

/** A component shown by clicking a trigger, such as a dropdown or a popup. */
public interface ActivatedComponent<T>
{
    PageElement getTrigger();

    PageElement getView();

    T open();

    boolean isOpen();
}
