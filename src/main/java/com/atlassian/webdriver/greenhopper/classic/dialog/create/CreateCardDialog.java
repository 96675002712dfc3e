/*
 * Page object for the create-card dialog ("gh-dialog-new") on the planning board. It hands out the
 * assignee field as a separately bound component. clickCreateClose presses the create-and-close
 * button and waits for the board's AJAX reload before returning.
 */
package com.atlassian.webdriver.greenhopper.classic.dialog.create;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.util.WebdriverUtils;

import javax.inject.Inject;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class CreateCardDialog
{
    @Inject
    private AtlassianWebDriver driver;

    @Inject
    private PageBinder pageBinder;

    @FindBy(id = "gh-dialog-new")
    private WebElement container;

    @FindBy(id = "gh-create-close")
    private WebElement createCloseButton;

    /**
     * Binds a new CreateCardAssigneeField on each call, so its elements are looked up again.
     */
    public CreateCardAssigneeField getAssigneeField()
    {
        return pageBinder.bind(CreateCardAssigneeField.class);
    }

    public void clickCreateClose()
    {
        createCloseButton.click();
        // Waiting here means callers see the board after the created card has been loaded.
        WebdriverUtils.waitForAjaxReload(driver);
    }
}
