package com.atlassian.webdriver.greenhopper;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import javax.inject.Inject;

/**
 * A page object whose element carries its last render time (ms) in a data-rendered attribute, so
 * that a redraw can be waited for.
 */
public abstract class AbstractRedrawablePageObject extends AbstractGreenHopperPageObject
{
    private static final String RENDERED_ATTRIBUTE = "data-rendered";

    /**
     * Injected after construction, so waitUntilRendered cannot run from a constructor.
     */
    @Inject
    private Timeouts timeouts;

    /**
     * The render time seen when bound; with a value given to the constructor, binding waits for a
     * later render.
     */
    private Long lastRendered;

    protected AbstractRedrawablePageObject()
    {
        this(null);
    }

    /**
     * Pass the render time of an earlier instance to wait for a redraw after it.
     */
    protected AbstractRedrawablePageObject(Long lastRendered)
    {
        this.lastRendered = lastRendered;
    }

    protected abstract PageElement lastRenderedElement();

    protected Long readLastRenderedTime()
    {
        String rendered = lastRenderedElement().getAttribute(RENDERED_ATTRIBUTE);
        // A missing attribute gives null; text that is not a number throws NumberFormatException.
        return rendered == null ? null : Long.valueOf(rendered);
    }

    public Long getLastRenderedTime()
    {
        return lastRendered;
    }

    protected void waitUntilRendered()
    {
        // Kept before polling, because the loop overwrites lastRendered on every read.
        final Long before = lastRendered;
        Poller.waitUntilTrue(Conditions.forSupplier(timeouts.timeoutFor(TimeoutType.PAGE_LOAD), () -> {
            // An element not yet present counts as not rendered rather than failing the read.
            lastRendered = lastRenderedElement().isPresent() ? readLastRenderedTime() : null;
            // With no earlier time any render passes; otherwise only a strictly later one, e.g. a
            // before of 1000 waits until the attribute exceeds 1000.
            return lastRendered != null && (before == null || lastRendered > before);
        }));
    }
}
