package com.atlassian.webdriver.greenhopper.onboarding;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

import org.openqa.selenium.By;

/**
 * Onboarding sequence choosing the user's language; it cannot be skipped.
 */
public class ChooseLanguageSequence extends Sequence
{
    @Override
    public boolean canSkip()
    {
        // This sequence cannot be skipped, so it has to be finished through nextStep.
        return false;
    }

    /**
     * The sequence has one step: its primary button, which closes the panel.
     */
    @Override
    public void nextStep()
    {
        content().find(By.className("aui-button-primary")).click();
        // Marked done only once the language panel is gone; if it stays visible, the poll fails
        // first.
        Poller.waitUntilFalse(content().timed().isVisible());
        setDone();
    }

    @Override
    protected PageElement content()
    {
        return elementFinder.find(By.cssSelector("#onboarding .onboarding-choose-language"));
    }
}
