// Stand-in for the host's UI test library (not the real one): waits for keys the page appends to
// its trace log, the script array window.__trace.
package com.atlassian.jira.pageobjects.util;

import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.AtlassianWebDriver;

import javax.inject.Inject;

public class TraceContext
{
    @Inject
    private AtlassianWebDriver driver;

    @Inject
    private Timeouts timeouts;

    public Tracer checkpoint()
    {
        return new Tracer((Long) driver.executeScript("return (window.__trace || []).length;"));
    }

    /**
     * Blocks until the key is logged after the checkpoint (a page load since then restarts the log).
     */
    public TraceContext waitFor(Tracer checkpoint, String key)
    {
        Poller.waitUntilTrue("No trace " + key + " after the checkpoint", Conditions.forSupplier(timeouts.timeoutFor(TimeoutType.AJAX_ACTION),
                () -> (Boolean) driver.executeScript("var t = window.__trace || [];"
                        + " return t.slice(t.length < arguments[0] ? 0 : arguments[0]).indexOf(arguments[1]) >= 0;", checkpoint.position, key)));
        return this;
    }
}
