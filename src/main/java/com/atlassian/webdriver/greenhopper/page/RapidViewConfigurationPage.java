/*
 * Page object for the rapid view configuration screen. Its URL is fixed when it is built, with or
 * without a rapidView query parameter. When the binder binds it, the @WaitUntil method blocks
 * until the view name and the back-to-board link are both visible. isAt only checks that the view
 * name is present. The view actions, tabs, config header and Kanban sub-query field are bound
 * through pageBinder whenever their getters are called.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.webdriver.greenhopper.component.ViewActions;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.ConfigHeader;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.ConfigurationTabs;
import com.atlassian.webdriver.greenhopper.component.rapid.configuration.JqlEditField;

import java.util.concurrent.TimeUnit;

import org.hamcrest.Matchers;

/**
 * Page representing Rapid View Configurator
 *
 */
public class RapidViewConfigurationPage extends AbstractJiraPage {
    private static final String URI_TEMPLATE = "/secure/RapidView.jspa"; //rapidView query param optional

    /**
     * SLOW_PAGE_LOAD sets how long timed queries on this element keep polling before they give up.
     */
    @ElementBy (id = "js-nav-view-name", timeoutType = TimeoutType.SLOW_PAGE_LOAD)
    private PageElement viewName;

    @ElementBy (id = "ghx-field-view-board-admins-span", timeoutType = TimeoutType.SLOW_PAGE_LOAD)
    private PageElement boardAdmins;

    @ElementBy (id = "back-to-board")
    private PageElement backToBoardLink;

    // Full, real URI that should be used to access this page
    private final String uri;

    public RapidViewConfigurationPage() {
        this.uri = URI_TEMPLATE;
    }

    public RapidViewConfigurationPage(long rapidViewId) {
        // For example, id 42 gives "/secure/RapidView.jspa?rapidView=42".
        this.uri = URI_TEMPLATE + "?rapidView=" + rapidViewId;
    }

    @WaitUntil
    public void waitUntil() {
        // Passes only when both elements are visible together. The explicit 60-second poll
        // replaces the elements' own timeouts, and the call fails with the message if time runs
        // out.
        Poller.waitUntil("Page did not load in specified timeout", Conditions.and(viewName.timed().isVisible(), backToBoardLink.timed().isVisible()), Matchers.is(true), Poller.by(60, TimeUnit.SECONDS));
    }

    public String getCurrentViewName() {
        return viewName.getText();
    }

    public String getCurrentViewAdmins() {
        return boardAdmins.getText();
    }

    /**
     * Returns a timed query rather than the text, so callers can poll until the name matches the
     * value they expect.
     */
    public TimedQuery<String> waitForExpectedRapidViewName() {
        return viewName.timed().getText();
    }

    /** Component for Dealing With Actions Available in Viewing Tab */
    public ViewActions getViewActions() {
        return pageBinder.bind(ViewActions.class);
    }

    /** Component for dealing with the TABs */
    public ConfigurationTabs getTabs() {
        return pageBinder.bind(ConfigurationTabs.class);
    }

    @Override
    public TimedCondition isAt() {
        // Only checks presence, which is weaker than the visibility that waitUntil demands.
        return viewName.timed().isPresent();
    }

    @Override
    public String getUrl() {
        return uri;
    }

    /**
     * Time when this page was last rendered
     * @return time in milliseconds
     */
    public long rendered() {
        // Reads through a ConfigHeader that is bound on each call.
        return getConfigHeader().readLastRenderedTime();
    }

    public JqlEditField getKanbanSubQuery() {
        // delayedBind gives a delayed binder, and calling bind() on it straight away binds
        // JqlEditField at once.
        return pageBinder.delayedBind(JqlEditField.class).bind();
    }

    private ConfigHeader getConfigHeader() {
        return pageBinder.bind(ConfigHeader.class);
    }
}
