/*
 * Page object for the subtasks module of the issue view, which exposes its rows as polling
 * queries. Each evaluation of the list query reads the module again and wraps every element with
 * class issuerow in a subtask that also reports its data-issuekey attribute. The size query gets
 * its count from a fresh evaluation of that list.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.viewissue.Subtask;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class GhSubtaskModule extends AbstractGreenHopperPageObject
{
    @ElementBy (id = "view-subtasks")
    private PageElement module;

    @Inject
    protected Timeouts timeouts;

    public TimedQuery<Integer> subtasksSize()
    {
        return Queries.forSupplier(timeouts, new Supplier<Integer>()
        {
            @Override
            public Integer get()
            {
                // now() evaluates the list query once without waiting, so every poll of the size
                // reads the page again.
                return getSubtasks().now().size();
            }
        });
    }

    public TimedQuery<List<GhSubtask>> getSubtasks()
    {
        return Queries.forSupplier(timeouts, new Supplier<List<GhSubtask>>()
        {
            @Override
            public List<GhSubtask> get()
            {
                // An absent module gives an empty list instead of failing, so a size query can
                // poll from 0 until rows appear.
                if (!module.isPresent())
                {
                    return Collections.emptyList();
                }

                List<GhSubtask> subtasks = new ArrayList<GhSubtask>();
                List<PageElement> issues = module.findAll(By.className("issuerow"));
                for (PageElement issue : issues) subtasks.add(new GhSubtask(issue));
                return subtasks;
            }
        });
    }

    public static class GhSubtask extends Subtask
    {
        /**
         * The row element is kept here because the issue key is read from its own attribute.
         */
        private final PageElement issue;

        public GhSubtask(PageElement issue)
        {
            super(issue);
            this.issue = issue;
        }

        public String getIssueKey()
        {
            return issue.getAttribute("data-issuekey");
        }
    }
}
