package com.atlassian.webdriver.greenhopper.component.rapid.board;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import org.openqa.selenium.By;

/**
 * An issue card found by its locator; subclasses set issueElement when bound.
 */
public abstract class AbstractIssue extends AbstractGreenHopperPageObject implements Issue
{
    protected By locator;

    protected PageElement issueElement;

    public AbstractIssue(By locator)
    {
        this.locator = locator;
    }

    public void expectStatisticBadgeValue(String value)
    {
        // Polls until the badge text equals value; issueElement must already have been set by the
        // subclass's binding.
        Poller.waitUntilEquals(value, issueElement.find(By.className("ghx-statistic-badge")).timed().getText());
    }

    /**
     * An extra field of the card shows its value, with "field: value" as its tooltip.
     */
    public void expectCardFieldExist(final String field, final String value)
    {
        // Field and value go into the selector as is, so neither may contain a double quote.
        // Example: Priority and High match the tooltip "Priority: High".
        Poller.waitUntilTrue(issueElement.find(By.cssSelector(".ghx-extra-field[data-tooltip=\"" + field + ": " + value + "\"]")).timed().isPresent());
    }
}
