package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.webdriver.greenhopper.onboarding.AvatarSequence;
import com.atlassian.webdriver.greenhopper.onboarding.ChooseLanguageSequence;
import com.atlassian.webdriver.greenhopper.onboarding.CreateProjectSequence;
import com.atlassian.webdriver.greenhopper.onboarding.NutshellSequence;
import com.atlassian.webdriver.greenhopper.onboarding.Sequence;

import org.junit.Test;

import standin.host.TestHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The welcome page walks its onboarding sequences in order: finished or skipped, each gives way to
 * the next; the language choice can not be skipped.
 */
public class WelcomeJobTest
{
    @Test
    public void sequencesFollowEachOther()
    {
        final WelcomeToJiraAgilePage welcome = TestHost.jira().getPageBinder().navigateToAndBind(WelcomeToJiraAgilePage.class);
        final Sequence language = welcome.getCurrentSequence();
        assertTrue(language instanceof ChooseLanguageSequence);
        // The language sequence refuses a skip with IllegalStateException and stays the current
        // sequence, unfinished.
        assertThrows(IllegalStateException.class, language::skip);
        assertFalse(language.isDone());
        assertSame(language, welcome.getCurrentSequence());
        // One step finishes the language sequence. Only then does the page move on.
        language.nextStep();
        assertTrue(language.isDone());

        final Sequence avatar = welcome.getCurrentSequence();
        assertTrue(avatar instanceof AvatarSequence);
        // Skipping can be done on the sequence itself or through the page; both give way to the
        // next sequence.
        avatar.skip();
        assertTrue(welcome.getCurrentSequence() instanceof NutshellSequence);
        welcome.skipCurrentSequence();
        final Sequence createProject = welcome.getCurrentSequence();
        assertTrue(createProject instanceof CreateProjectSequence);
        createProject.nextStep();
        assertTrue(createProject.isDone());
    }
}
