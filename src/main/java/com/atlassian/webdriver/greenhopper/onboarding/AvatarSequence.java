package com.atlassian.webdriver.greenhopper.onboarding;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

import org.openqa.selenium.By;

/**
 * Onboarding sequence choosing the user's avatar.
 */
public class AvatarSequence extends Sequence
{
    @Override
    public boolean canSkip()
    {
        // Reports that this sequence may be skipped instead of completed.
        return true;
    }

    /**
     * The sequence has one step: its primary button, which closes the panel.
     */
    @Override
    public void nextStep()
    {
        content().find(By.className("aui-button-primary")).click();
        // setDone runs only after the panel is hidden; if the panel never hides, the poll fails
        // and the sequence stays undone.
        Poller.waitUntilFalse(content().timed().isVisible());
        setDone();
    }

    @Override
    protected PageElement content()
    {
        return elementFinder.find(By.cssSelector("#onboarding .onboarding-avatar"));
    }
}
