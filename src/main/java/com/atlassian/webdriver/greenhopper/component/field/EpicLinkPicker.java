/*
 * Page object for the epic link field. init narrows the given parent to the element with the
 * custom field id, binds SingleSelect to it, and finds the page-wide "Show Done Epics" checkbox.
 * Selecting an epic types the key, waits for the suggestion list, accepts the first entry by
 * keyboard, and waits for the list to close. Suggestions are read from whichever AJS layer is
 * active, leaving out epic menu header entries.
 */
package com.atlassian.webdriver.greenhopper.component.field;

import com.atlassian.jira.pageobjects.components.fields.SingleSelect;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.interactions.Actions;

public class EpicLinkPicker extends AbstractGreenHopperPageObject {

    /**
     * Used for page-wide lookups, the checkbox and the active layer, which are not searched under
     * the field element.
     */
    @Inject
    private PageElementFinder elementFinder;

    private final String customFieldId;
    private PageElement parentElement;
    private SingleSelect epicSingleSelect;
    private PageElement showDoneCheckbox;


    public EpicLinkPicker(PageElement parentElement, String customFieldId) {
        this.parentElement = parentElement;
        this.customFieldId = customFieldId;
    }

    @Init
    public void init() {
        // Replaces the constructor's parent with the field element found inside it, so a second
        // call would search inside the field itself.
        this.parentElement = this.parentElement.find(By.id(customFieldId));
        this.epicSingleSelect = pageBinder.bind(SingleSelect.class, this.parentElement);
        this.showDoneCheckbox = elementFinder.find(By.id("chkShowDoneEpic"));
    }

    public EpicLinkPicker selectEpic(String epicKey) {

        // Typing the key filters the suggestion list that the next steps choose from.
        epicSingleSelect.type(epicKey);

        Poller.waitUntilTrue(epicSingleSelect.isSuggestionsOpen());

        final Actions actions = new Actions(driver);
        // ARROW_DOWN then ENTER highlights and accepts the first suggestion, so the typed key must
        // make the wanted epic appear first. The keys go to whichever element currently has focus.
        actions.sendKeys(Keys.ARROW_DOWN);
        actions.sendKeys(Keys.ENTER);
        actions.perform();

        // Waiting for the list to close ensures the choice has been taken before a caller reads
        // getValue.
        Poller.waitUntilFalse(epicSingleSelect.isSuggestionsOpen());
        return this;
    }

    public String getValue() {
        return epicSingleSelect.getValue();
    }

    public void clear() {
        epicSingleSelect.clear();
    }

    public EpicLinkPicker triggerSuggestions() {
        epicSingleSelect.triggerSuggestions();
        return this;
    }

    public TimedCondition isSuggestionsOpen() {
        return epicSingleSelect.isSuggestionsOpen();
    }

    public List<String> getSuggestions() {
        final PageElement layer = getActiveLayer();
        final List<PageElement> suggestionsEls = layer.findAll(By.cssSelector("a.aui-list-item-link"));
        // Link items whose class includes ghx-epic-menu-header are headings, not epics, so they
        // are dropped; the rest keep their DOM order.
        return suggestionsEls.stream().filter(suggestionsEl -> !suggestionsEl.getAttribute("class").contains("ghx-epic-menu-header")).map(PageElement::getText).collect(Collectors.toList());
    }

    /**
     * clicking on the "Show Done Epics" checkbox
     *
     * @return this epic picker
     */
    public EpicLinkPicker toggleShowDoneCheckbox() {
        // Clicked through JavaScript rather than a WebDriver click, and nothing waits afterwards,
        // so callers can poll isShowDoneMode for the new state.
        showDoneCheckbox.javascript().execute("arguments[0].click()");
        return this;
    }

    public TimedCondition isShowDoneMode() {
        return showDoneCheckbox.timed().isSelected();
    }

    private PageElement getActiveLayer() {
        // Takes the first element anywhere on the page that has both the ajs-layer and active
        // classes.
        return elementFinder.find(By.cssSelector(".ajs-layer.active"));
    }


}
