/*
 * Page object for the swimlanes configuration pane; binding waits until the strategy select is
 * visible. Changing the strategy selects the option whose value equals the enum's value. It then
 * blocks until the trace event reports the save.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.jira.pageobjects.util.TraceContext;
import com.atlassian.jira.pageobjects.util.Tracer;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.Option;
import com.atlassian.pageobjects.elements.SelectElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import javax.inject.Inject;

public class SwimlanesPane extends AbstractGreenHopperPageObject
{
    @ElementBy (cssSelector = "#ghx-swimlanestrategy-select")
    private SelectElement strategyElement;

    @Inject
    private TraceContext traceContext;
    
    @WaitUntil
    public void waitUntilVisible()
    {
        Poller.waitUntilTrue(strategyElement.timed().isVisible());
    }

    public void changeSwimlanesStrategy(SwimlaneStrategy strategy)
    {
        // Returns early when the wanted strategy is already selected, so no selection is made and
        // no save is awaited.
        if (strategyElement.getSelected().value().equals(strategy.getValue()))
        {
            return;
        }
        // The checkpoint is taken before selecting, so only a saved event raised after this point
        // satisfies the wait.
        Tracer checkpoint = traceContext.checkpoint();
        // If no option has a matching value, the loop ends without selecting or waiting and the
        // method returns silently.
        for (Option option : strategyElement.getAllOptions())
        {
            if (option.value().equals(strategy.getValue()))
            {
                strategyElement.select(option);
                traceContext.waitFor(checkpoint, "gh.swimlanes.strategy.saved");
                break;
            }
        }
    }
}
