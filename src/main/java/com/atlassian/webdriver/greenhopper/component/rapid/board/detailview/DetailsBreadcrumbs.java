/*
 * Page object for the key group at the top of the detail panel, which shows the project, an
 * optional parent and the issue. The getters return timed queries on each text.
 * getBreadcrumbCondition polls all three texts together, plus the parent link when a parent key is
 * given.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.AbstractTimedCondition;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class DetailsBreadcrumbs extends AbstractGreenHopperPageObject
{
    @ElementBy(className = "ghx-key-group")
    private PageElement container;

    @ElementBy(className = "ghx-project", within = "container")
    private PageElement projectElement;

    @ElementBy(className = "ghx-parent-key", within = "container")
    private PageElement parentElement;

    @ElementBy(tagName = "a", within = "parentElement")
    private PageElement parentLinkElement;

    @ElementBy(className = "ghx-key", within = "container")
    private PageElement issueElement;

    @Inject
    private Timeouts timeouts;

    @Inject
    private JiraTestedProduct jira;

    public TimedQuery<String> getProjectText()
    {
        return projectElement.timed().getText();
    }

    public TimedQuery<String> getParentText()
    {
        return parentElement.timed().getText();
    }

    public TimedQuery<String> getIssueText()
    {
        return issueElement.timed().getText();
    }

    public TimedCondition getBreadcrumbCondition(final String project, final String parent, final String parentKey, final String issue)
    {
        // Polls every 100 ms up to the default timeout. Each poll reads the current element texts
        // and href again.
        return new AbstractTimedCondition(timeouts.timeoutFor(TimeoutType.DEFAULT), 100)
        {
            @Override
            protected Boolean currentValue()
            {
                // Rebuilt on each poll from the product base URL. For example, parent key ABC-1
                // gives the base URL followed by /browse/ABC-1.
                final String parentLink = jira.getProductInstance().getBaseUrl() + "/browse/" + parentKey;
                // StringUtils.equals counts two nulls as equal. The href check is skipped when
                // parentKey is null or empty, so an issue without a parent passes on its texts
                // alone.
                return StringUtils.equals(project, projectElement.getText())
                        && StringUtils.equals(parent, parentElement.getText())
                        && StringUtils.equals(issue, issueElement.getText())
                        && (!StringUtils.isNotEmpty(parentKey) || parentLink.equals(parentLinkElement.getAttribute("href")));
            }
        };
    }
}
