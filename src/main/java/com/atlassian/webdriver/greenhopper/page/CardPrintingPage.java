/*
 * Page object for the card printing view, which has no URL of its own and counts as shown once the
 * print toolbar is visible. Switching the size opens the size dropdown if needed and picks the
 * item whose data-item-id matches the size's name. The current size is read back from the CSS
 * classes on the content container through the enum's class-name lookup.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import java.util.Optional;

import org.openqa.selenium.By;

public class CardPrintingPage extends AbstractJiraPage {

    @ElementBy(id = "ghx-print-toolbar")
    private PageElement toolbar;

    @ElementBy(className = "ghx-print-content-sizing")
    private PageElement cardsContainer;

    @ElementBy(id = "ghx-print-card-print-btn")
    private PageElement printButton;

    @ElementBy(id = "subnav-trigger-ghx-print-card-size-dropdown")
    private PageElement sizeButton;

    @ElementBy(id = "subnav-opts-ghx-print-card-size-dropdown")
    private PageElement sizeDropdown;

    @ElementBy(className = "ghx-print-content-sizing")
    private PageElement contentSizing;

    @Override
    public TimedCondition isAt() {
        return toolbar.timed().isVisible();
    }

    @Override
    public String getUrl() {
        return null;
    }

    public int getNumberOfCards() {
        return cardsContainer.findAll(By.className("ghx-card")).size();
    }

    public void switchSize(CardSize size) {
        if (!sizeDropdown.isVisible()) {
            sizeButton.click();
        }
        // For example, MEDIUM gives the selector [data-item-id='medium'], which uses the enum's
        // name field rather than its constant name.
        sizeDropdown.find(By.cssSelector(String.format("[data-item-id='%s']", size.name))).click();
    }

    public CardSize getCurrentSize() {
        return contentSizing.getCssClasses().stream()
                .filter(c -> CardSize.byClassName(c).isPresent())
                .findFirst()
                .flatMap(CardSize::byClassName)
                .get();
    }

    public enum CardSize {
        SMALL("small", "ghx-print-small"), MEDIUM("medium", "ghx-print-medium"), LARGE("large", "ghx-print-large");

        private final String name;
        private final String className;

        CardSize(String name, String className) {
            this.name = name;
            this.className = className;
        }

        /**
         * Scans the three constants in order; a class that matches none of them, such as ghx-card,
         * gives an empty Optional.
         */
        public static Optional<CardSize> byClassName(String className) {
            for (CardSize c : CardSize.values()) {
                if (c.className.equals(className)) {
                    return Optional.of(c);
                }
            }
            return Optional.empty();
        }
    }
}
