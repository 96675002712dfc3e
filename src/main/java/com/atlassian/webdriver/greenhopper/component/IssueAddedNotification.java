/*
 * Reads an issue-added flag, exposing its add-to-sprint link and issue key, both searched inside
 * the message element inherited from the parent class.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;

public class IssueAddedNotification extends JiraGlobalMessage
{
    public boolean containsAddToSprintLink()
    {
        return getAddToSprintLink().isPresent();
    }

    private PageElement getAddToSprintLink()
    {
        return message.find(By.className("js-add-new-issue-to-sprint"));
    }

    public void clickAddToSprint()
    {
        getAddToSprintLink().click();
    }

    public String getSingleIssueKey()
    {
        // Returns the text of the first issue link in the message.
        PageElement issueLink = message.find(By.className("js-issue-link"));
        return issueLink.getText();
    }
}
