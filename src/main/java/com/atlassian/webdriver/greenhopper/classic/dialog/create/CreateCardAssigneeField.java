/*
 * Wraps the create-card dialog's assignee picker, which has a visible text box and a hidden field
 * holding the chosen value. Typing goes into the text box; typeAndWaitForSelect additionally polls
 * until the "#gh-body .suggestions" list shows, so a caller can then pick a suggestion. getText
 * and getValue read the two fields separately.
 */
package com.atlassian.webdriver.greenhopper.classic.dialog.create;

import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class CreateCardAssigneeField
{
    @Inject
    private PageElementFinder elementFinder;

    @FindBy(id = "newField_assignee_text")
    private WebElement textField;

    @FindBy(id = "newField_assignee")
    private WebElement hiddenField;

    /**
     * Use this instead of type when the next step needs the suggestion list, which appears only
     * after the typed text is handled.
     */
    public void typeAndWaitForSelect(final CharSequence text)
    {
        type(text);

        Poller.waitUntilTrue(elementFinder.find(By.cssSelector("#gh-body .suggestions")).timed().isVisible());
    }

    public void type(final CharSequence text)
    {
        textField.sendKeys(text);
    }

    public void clear()
    {
        textField.clear();
    }

    /**
     * Returns what is in the text box, which need not equal the stored value from getValue.
     */
    public String getText()
    {
        return textField.getAttribute("value");
    }

    /**
     * Reads the hidden input, where the selected assignee is kept apart from the typed text.
     */
    public String getValue()
    {
        return hiddenField.getAttribute("value");
    }
}
