/*
 * Answers which board view or page the browser is showing by probing for marker elements through
 * the inherited element finder. Each check tests presence first, so the && short-circuit returns
 * false for a missing element without reading its visibility or text.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.component.rapid.board.report.ChartSelector;

import org.openqa.selenium.By;

public class PageTypeDetector extends AbstractGreenHopperPageObject
{
    public boolean isWorkMode()
    {
        final PageElement element = elementFinder.find(By.id("ghx-controls-work"));
        return element.isPresent() && element.isVisible();
    }

    public TimedQuery<Boolean> isReportMode()
    {
        // Unlike the other checks, this returns a timed query, so callers can poll it rather than
        // read a single snapshot.
        return ChartSelector.chartSelectorIsVisible(elementFinder);
    }

    public boolean isOnBoard(String name)
    {
        final PageElement element = elementFinder.find(By.id("ghx-board-name"));
        return element.isPresent() && name.equals(element.getText());
    }

    public boolean isPlanMode()
    {
        final PageElement element = elementFinder.find(By.id("ghx-backlog"));
        return element.isPresent() && element.isVisible();
    }

    public boolean isConfiguration()
    {
        final PageElement element = elementFinder.find(By.id("ghx-field-viewname"));
        return element.isPresent();
    }

    public boolean isManageBoardsPage()
    {
        // Only the first h1 is checked, and its text must equal the heading exactly.
        final PageElement h1 = elementFinder.find(By.tagName("h1"));
        return h1.isPresent() && h1.getText().equals("Manage Boards");
    }

}
