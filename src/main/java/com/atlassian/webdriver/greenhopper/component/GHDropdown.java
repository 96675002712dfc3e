/*
 * Drives a dropdown given by a trigger locator with an optional panel locator, or by a trigger
 * element alone. The init hook resolves the trigger when only its locator was given, and the panel
 * is resolved lazily on first use and cached. Open and close toggle with trigger clicks and wait
 * on visibility, while option methods read the text of list-item links in the panel. Option lets
 * callers pass any object with a title instead of a raw string.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.components.ActivatedComponent;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;

public class GHDropdown extends AbstractGreenHopperPageObject implements ActivatedComponent<GHDropdown> {
    private static final By OPTION_LINKS_LOCATOR = By.className("aui-list-item-link");
    private static final By OPTION_LIST_ITEMS_LOCATOR = By.className("aui-list-item");

    private By triggerLocator;
    private By dropdownLocator;

    private PageElement trigger;
    /**
     * Cached panel; null until getViewElement first runs, after which it is never looked up again.
     */
    private PageElement dropdown;

    public GHDropdown(By triggerLocator, By dropdownLocator) {
        this.triggerLocator = triggerLocator;
        this.dropdownLocator = dropdownLocator;
    }

    public GHDropdown(By triggerLocator) {
        this.triggerLocator = triggerLocator;
    }

    public GHDropdown(PageElement trigger) {
        this.trigger = trigger;
    }

    @Init
    public void initialize() {
        // Only the locator constructors leave the trigger null here; the element-taking
        // constructor keeps the element it was given.
        if (trigger == null) {
            trigger = elementFinder.find(triggerLocator);
        }
    }

    public PageElement getViewElement() {
        if (dropdown == null) {
            // Without a panel locator the panel id comes from the trigger, e.g.
            // aria-controls="menu-1" resolves the element with id menu-1.
            if (dropdownLocator == null) {
                dropdown = elementFinder.find(By.id(trigger.getAttribute("aria-controls")));
            } else {
                dropdown = elementFinder.find(dropdownLocator);
            }
        }

        return dropdown;
    }

    @Override
    public GHDropdown open() {
        if (!isOpen()) {
            focusOnElement(trigger);
            trigger.click();
            // isOpen above has already called getViewElement, so the cached dropdown field is set
            // by the time it is read here.
            Poller.waitUntilTrue(dropdown.timed().isVisible());
        }

        return this;
    }

    public boolean isOpen() {
        if (getViewElement().isPresent()) {
            return getViewElement().isVisible();
        }
        return false;
    }

    public GHDropdown close() {
        if (isOpen()) {
            trigger.click();
            Poller.waitUntilFalse(getViewElement().timed().isVisible());
        }

        return this;
    }
    
    // Assumes it's a single select
    public void selectOption(Option option) {
        selectOption(option.getTitle());
    }

    // Assumes it's a single select
    public void selectOption(String optionText) {
        // Clicks the first link whose text equals the given text exactly; if none matches, nothing
        // happens.
        for (PageElement link : getViewElement().findAll(OPTION_LINKS_LOCATOR)) {
            if (link.getText().equals(optionText)) {
                link.click();
                return;
            }
        }
    }

    public List<String> getOptions() {
        return getLinks(getViewElement());
    }

    public List<String> getEnabledOptions() {
        List<String> options = new ArrayList<String>();
        List<PageElement> listItems = getViewElement().findAll(OPTION_LIST_ITEMS_LOCATOR);

        for (PageElement listItem : listItems) {
            // A disabled list item is skipped with all its links; e.g. three items with the middle
            // one disabled yield the first and third titles.
            if (!listItem.hasClass("disabled")) {
                options.addAll(getLinks(listItem));
            }
        }

        return options;
    }

    public TimedCondition hasOption(By optionLocator) {
        // Opens the dropdown now but returns a condition, so the caller decides how long to wait
        // for the option.
        open();

        return getViewElement().find(optionLocator).timed().isVisible();
    }

    private List<String> getLinks(PageElement rootElement) {
        List<String> options = new ArrayList<String>();
        for (PageElement link : rootElement.findAll(OPTION_LINKS_LOCATOR)) {
            options.add(link.getText());
        }

        return options;
    }

    public PageElement getTrigger() {
        return trigger;
    }

    public PageElement getView() {
        return getViewElement();
    }
    
    public boolean isOptionPresent(final Option option) {
        List<String> allOptions = getOptions();
        // Both checks rebuild the option list from the page on each call and compare titles with
        // exact string equality.
        return allOptions.contains(option.getTitle());
    }
    
    public boolean isOptionEnabled(final Option option) {
        List<String> enabledOptions = getEnabledOptions();
        return enabledOptions.contains(option.getTitle());
    }

    public static interface Option
    {
        public String getTitle();
    }

}
