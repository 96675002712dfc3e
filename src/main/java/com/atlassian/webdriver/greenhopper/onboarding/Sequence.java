/*
 * Base page object for onboarding sequences: binding waits until the subclass's content element is
 * visible, and a done flag held in this object records completion, set either by subclasses or by
 * skip.
 */
package com.atlassian.webdriver.greenhopper.onboarding;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

/**
 * Selenium Page-Object for Onboarding sequences
 */
public abstract class Sequence extends AbstractGreenHopperPageObject
{
    /**
     * Starts false and is only ever set to true, so once a sequence is done it stays done.
     */
    private boolean isDone = false;

    public abstract boolean canSkip();

    /**
     * Only sets the done flag here and throws IllegalStateException when canSkip returns false.
     */
    public void skip()
    {
        if (canSkip())
        {
            setDone();
        }
        else
        {
            throw new IllegalStateException("Sequence can not be skipped");
        }
    }

    public abstract void nextStep();

    public boolean isDone()
    {
        return isDone;
    }

    protected void setDone()
    {
        isDone = true;
    }

    protected abstract PageElement content();

    @WaitUntil
    protected void waitUntil()
    {
        Poller.waitUntilTrue("Sequence content did not appear", content().timed().isVisible());
    }
    
    public interface Step
    {
        
    }
}
