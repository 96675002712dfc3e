package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.webtest.webdriver.util.AUIBlanket;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.timeout.TimeoutType;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;
import com.atlassian.webdriver.greenhopper.util.WebDriverUrlSupplier;
import com.google.inject.Inject;

import java.util.List;

import org.hamcrest.Matchers;
import org.openqa.selenium.By;

/**
 * Represents the form dialog when creating a board. Note {@link #complete()} waits for the redirect
 * to the board page and binds the {@link com.atlassian.webdriver.greenhopper.page.RapidBoardPage}
 * of the board that was created.
 *
 * This expects a flow for creating boards, where you choose methodology, add project name and then
 * choose a board type for scrum boards
 */
public class CreateBoardDialog extends AbstractGreenHopperPageObject {

    @Inject
    private AUIBlanket auiBlanket;

    @ElementBy(id = "ghx-wizard-dialog")
    private PageElement dialog;

    @Inject
    private Timeouts timeouts;

    @WaitUntil
    public void waitUntilDialogOpened()
    {
        // Only checks presence, so the dialog may still be animating in when the methods below
        // run.
        Poller.waitUntilTrue(dialog.timed().isPresent());
    }

    /**
     * Chooses the kanban form in the dialog
     */
    public void chooseKanban(){
        elementFinder.find(By.id("ghx-wizard-methodology-kanban")).click();
    }

    /**
     * Chooses the scrum form in the dialog
     */
    public void chooseScrum()
    {
        elementFinder.find(By.id("ghx-wizard-methodology-scrum")).click();
    }

    /**
     * Choosing the "Set up example board" option in the form
     */
    public void chooseSampleKanban(){
        elementFinder.find(By.id("ghx-wizard-methodology-kanban-sample")).click();
    }

    /**
     * Choosing the "Set up example board" option for scrum
     */
    public void chooseSampleScrum(){
        elementFinder.find(By.id("ghx-wizard-methodology-scrum-sample")).click();
    }

    /**
     * Closes the dialog
     */
    public void closeDialog(){
        elementFinder.find(By.className("button-panel-cancel-link")).click();

        // Later actions on the page are blocked until the modal blanket is gone.
        auiBlanket.waitUntilClosed();
    }

    /**
     * Chooses to create new project and board
     */
    public void chooseNewProjectAndBoard(){
        PageElement newProjectAndBoardOption = elementFinder.find(By.id("ghx-wizard-method-new-project"));
        // Either the option for a new project or one of the name fields of the next page can show
        // up, depending on the flow.
        PageElement nextPageElement = elementFinder.find(By.cssSelector("#ghx-wizard-project-projectname, #ghx-wizard-sample-projectname"));

        // Waits until one of the two is visible so that the presence check below sees a settled
        // page.
        Poller.waitUntilTrue(Conditions.or(
                newProjectAndBoardOption.timed().isVisible(),
                nextPageElement.timed().isVisible()
        ));

        // When the wizard has already moved past the option, nothing is clicked and the current
        // page is left as it is.
        if (newProjectAndBoardOption.isPresent() && newProjectAndBoardOption.isVisible()){
            newProjectAndBoardOption.select();
            submit();
        }
    }

    /**
     * Enter the project name and key, in the text boxs
     *
     * @param name the project name
     * @param key the project key
     * @return this
     */
    public CreateBoardDialog enterProjectName(final String name, final String key){
        // The selector matches the key field in both the normal and the sample flow; clearing
        // first replaces any suggested value instead of appending to it.
        elementFinder.find(By.cssSelector("#ghx-wizard-project-projectkey, #ghx-wizard-sample-projectkey")).clear().type(key);
        elementFinder.find(By.cssSelector("#ghx-wizard-project-projectname, #ghx-wizard-sample-projectname")).clear().type(name);
        return this;
    }

    /**
     * Once the project name has been entered you can choose to submit the entered data for
     * that form.
     */
    public void submit(){
        PageElement page = getCurrentPage();
        // The next button is searched only inside the visible page, because every page of the
        // wizard has its own button with this class; a null page here throws NullPointerException.
        page.find(By.className("js-wizard-button-next")).click();
    }

    /**
     * The dialog cotains a list of "pages" or forms that are represented as divs with the class
     * {@code dialog-components} only the active page has the visibility property set to visible.
     * This function finds the only visible dialog component.
     * @return the current visible dialog component
     */
    public PageElement getCurrentPage(){
        // Returns the first visible page in document order, or null when no page is visible.
        List<PageElement> pages = elementFinder.findAll(By.className("dialog-components"));

        for (PageElement page : pages){
            if (page.isVisible()){
                return page;
            }
        }
        return null;
    }

    /**
     * Completed the process for making a board, this will trigger a redirect and thus the function will
     * bind to the {@link com.atlassian.webdriver.greenhopper.page.RapidBoardPage} shown afterwards.
     *
     * @return the board page shown after the board has been created
     */
    public RapidBoardPage complete()
    {
        elementFinder.find(By.className("js-wizard-button-complete")).click();
        // Binding happens only after the URL shows the board page, and the wait uses the slow page
        // load timeout because creating a board triggers a full redirect.
        Poller.waitUntil(Queries.forSupplier(timeouts, new WebDriverUrlSupplier(driver), TimeoutType.SLOW_PAGE_LOAD), Matchers.containsString("/secure/RapidBoard.jspa"));
        return pageBinder.bind(RapidBoardPage.class);
    }

    /**
     * Is the dialog we are creating a board inside currently visible?
     */
    public boolean isVisible(){
      return dialog.isVisible();
    }

}
