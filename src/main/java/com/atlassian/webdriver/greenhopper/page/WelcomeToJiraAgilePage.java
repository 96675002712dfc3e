/*
 * Page object that steps through onboarding as an ordered list of four sequence page objects.
 * getCurrentSequence and skipCurrentSequence share the list index and the bound current sequence.
 * The first call binds the first sequence, later calls move on only when the current one reports
 * done, and skipping moves on without checking.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.onboarding.AvatarSequence;
import com.atlassian.webdriver.greenhopper.onboarding.ChooseLanguageSequence;
import com.atlassian.webdriver.greenhopper.onboarding.CreateProjectSequence;
import com.atlassian.webdriver.greenhopper.onboarding.NutshellSequence;
import com.atlassian.webdriver.greenhopper.onboarding.Sequence;
import com.google.common.collect.Lists;

import java.util.List;

public class WelcomeToJiraAgilePage extends AbstractJiraPage {

    @ElementBy (id = "onboarding")
    private PageElement container;

    public static final String URI = "/secure/WelcomeToJiraAgile.jspa";

    /**
     * Order matters because currentSequenceIndex indexes into this list.
     */
    private List<Class<? extends Sequence>> sequences = Lists.newArrayList(ChooseLanguageSequence.class,AvatarSequence.class,NutshellSequence.class,CreateProjectSequence.class);
    private int currentSequenceIndex;

    private Sequence currentSequence;

    public Sequence getCurrentSequence() {
        // Moves at most one step per call. The first call finds null, sets the index to 0 and
        // binds ChooseLanguageSequence. Once that reports done, the next call sets the index to 1
        // and binds AvatarSequence. Going past the fourth entry makes sequences.get throw
        // IndexOutOfBoundsException.
        if (currentSequence == null || currentSequence.isDone()) {
            if (currentSequence == null) {
                currentSequenceIndex = 0;
            } else if (currentSequence.isDone()) {
                currentSequenceIndex ++;
            }
            currentSequence = pageBinder.bind(sequences.get(currentSequenceIndex));
        }
        return currentSequence;
    }

    public void skipCurrentSequence() {
        // Skips without checking isDone. Called before getCurrentSequence, the index goes from 0
        // to 1, so AvatarSequence is bound and ChooseLanguageSequence is never returned.
        currentSequenceIndex++;
        currentSequence = pageBinder.bind(sequences.get(currentSequenceIndex));
    }

    @Override
    public TimedCondition isAt() {
        return container.timed().isPresent();
    }

    @Override
    public String getUrl() {
        return URI;
    }
}
