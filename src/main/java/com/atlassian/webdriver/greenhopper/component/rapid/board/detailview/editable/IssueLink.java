/*
 * Page object for one linked issue row. It reads the row's title and deletes the link by clicking
 * its delete icon, confirming the delete dialog, and binding the links section again so it
 * reflects the change.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.detailview.editable;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.dialog.jira.DeleteIssueLinkDialog;
import com.atlassian.webdriver.greenhopper.util.ForceClickAction;

import org.openqa.selenium.By;

public class IssueLink extends AbstractGreenHopperPageObject {
    private final PageElement issueLink;

    public IssueLink(PageElement issueLink) {
        this.issueLink = issueLink;
    }

    public String getLinkTitle() {
        return issueLink.find(By.className("link-title")).getText();
    }

    public IssueLinksSection delete() {
        clickDeleteIcon();
        confirmDialog();
        // A new section object is bound so callers read the links after the deletion.
        return pageBinder.bind(IssueLinksSection.class);
    }

    private void confirmDialog() {
        DeleteIssueLinkDialog dialog = pageBinder.bind(DeleteIssueLinkDialog.class);
        dialog.submit();
    }

    private void clickDeleteIcon() {
        PageElement deleteIcon = issueLink.find(By.cssSelector(".delete-link a"));
        // Clicks through ForceClickAction with the driver instead of a plain PageElement click.
        new ForceClickAction(driver, deleteIcon).perform();
    }
}
