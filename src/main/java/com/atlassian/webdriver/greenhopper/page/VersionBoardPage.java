/*
 * Page object for the version board. It goes straight to the WebDriver to send keyboard shortcuts
 * to the page body and to read the browser's current URL, and it binds the JIRA dialogs component
 * on request.
 */
package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.data.KeyboardShortcut;
import com.atlassian.webdriver.greenhopper.dialog.jira.JiraDialogs;

import org.openqa.selenium.By;

public class VersionBoardPage extends AbstractJiraPage {
    private static final String URI = "/secure/VersionBoard.jspa";

    @ElementBy (id = "VersionBoard")
    private PageElement versionBoard;

    @Override
    public String getUrl() {
        return URI;
    }

    public void typeKeyboardShortcut(KeyboardShortcut shortcut){
        // Sends the keys to the body element rather than to any input. sendKeys takes CharSequence
        // values, so KeyboardShortcut is passed directly as the key sequence.
        driver.findElement(By.tagName("body"))
                .sendKeys(shortcut);
    }

    public JiraDialogs getJiraDialogs(){
        return pageBinder.bind(JiraDialogs.class);
    }

    public String getCurrentUrl(){
        // Reads the live browser URL, which may differ from getUrl after a shortcut or dialog
        // navigates away.
        return driver.getCurrentUrl();
    }

    @Override
    public TimedCondition isAt() {
        return null;
    }
}
