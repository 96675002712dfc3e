package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview;

import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * A section of the issue detail view; its heading is scrolled to the top of the view on demand.
 */
public abstract class AbstractDetailsViewSection extends AbstractGreenHopperPageObject
{
    /**
     * Selector of the element that is brought into view for this section.
     */
    protected abstract String getSectionViewPortViewCssSelector();

    public void ensureInTheViewPort()
    {
        ensureInTheViewPort(getSectionViewPortViewCssSelector());
    }

    protected void ensureInTheViewPort(String cssSelector)
    {
        // Searched across the whole page, not only within the detail view.
        focusOnElement(elementFinder.find(By.cssSelector(cssSelector)));
    }
}
