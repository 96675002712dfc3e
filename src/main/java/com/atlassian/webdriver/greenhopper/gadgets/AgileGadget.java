/*
 * Base page object for agile dashboard gadgets: edit opens the gadget menu, picks its configure
 * entry and hands over to the subclass's bindConfigurationPage for the matching config page, while
 * subclasses also define what counts as rendered.
 */
package com.atlassian.webdriver.greenhopper.gadgets;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.gadgets.config.GadgetConfigPage;

import it.com.atlassian.gadgets.pages.Gadget;

public abstract class AgileGadget extends Gadget
{
    @ElementBy (cssSelector = "h2.gg-name")
    private PageElement boardName;


    public AgileGadget(String id)
    {
        super(id);
    }

    public GadgetConfigPage edit()
    {
        openMenu()
            .selectByClassName("configure");

        return bindConfigurationPage();
    }

    /**
     * Returns a timed condition for callers to poll; it checks the h2.gg-name heading, and
     * subclasses may override it to look elsewhere.
     */
    public TimedCondition hasBoardNameDisplayed()
    {
        return boardName.timed().isVisible();
    }

    public abstract TimedCondition hasRendered();

    public abstract GadgetConfigPage bindConfigurationPage();

}
