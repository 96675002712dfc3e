package com.atlassian.webdriver.greenhopper.dialog;

import com.atlassian.jira.pageobjects.elements.AuiMessage;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.atlassian.webdriver.greenhopper.page.RapidBoardPage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;

/**
 * Page object for interactions with the select Board dialog on RapidBoards
 */
public class GoToBoardDialog extends AbstractGreenHopperPageObject
{
    private final static String DIALOG_ID = "gh-rapidboard-dialog";

    @ElementBy (id = DIALOG_ID)
    private PageElement dialog;

    @ElementBy (className = "ghx-content-container")
    private PageElement contentContainer;

    @WaitUntil
    private void waitUntil ()
    {
        // Binding fails with this message if the dialog never becomes visible.
        Poller.waitUntilTrue("Dialog container element not visible", dialog.timed().isVisible());
    }

    /**
     * Needs the warning to be both present and visible; a hidden message in the DOM counts as no
     * warning.
     */
    public boolean isWarningDisplayed()
    {
        final By messageLocator = By.cssSelector(".aui-message.aui-message-warning");
        final PageElement messageElement = dialog.find(messageLocator);
        return messageElement.isPresent() && messageElement.isVisible();
    }

    public List<Long> getIdsOfBoards()
    {
        // Only links with the js-select-rapidboard class are read, in page order; with none, an
        // empty list is returned.
        List<PageElement> allLinks = contentContainer.findAll(By.className("js-select-rapidboard"));
        List<Long> ids = new ArrayList<Long>();

        for (PageElement link : allLinks)
        {
            String href = link.getAttribute("href");
            // Captures the digits after "rapidViewId=", so "...?rapidViewId=42&x" yields 42. The
            // result of find is not checked, so an href without the parameter makes group throw.
            Pattern pattern = Pattern.compile("rapidViewId=(\\d+)");
            Matcher matcher = pattern.matcher(href);
            matcher.find();
            String rapidViewId = matcher.group(1);
            ids.add(Long.parseLong(rapidViewId));
        }

        return ids;
    }

    /**
     *
     * @param boardId ID of the rapid board to click on the link for.
     * @return RapidBoardPage page object.
     */
    public RapidBoardPage clickOnBoardLinkByIdAndExpectBoard (final Long boardId)
    {
        // Substring match on the href, so id 4 would also match a link for board 42; the first
        // match in the whole page is clicked.
        elementFinder.find(By.cssSelector("[href*=\"GHLocateIssueOnBoard.jspa?rapidViewId=" + boardId + "\"]")).click();
        return pageBinder.bind(RapidBoardPage.class);
    }

    public AuiMessage getMessage()
    {
        // Returns null when no warning is shown, so callers must check for null.
        if (!isWarningDisplayed())
        {
            // If there is no warning message then there must not be a message so return null
            return null;
        }

        // Find the message element on the page and bind an AuiMessage object to it
        return pageBinder.bind(AuiMessage.class, By.id(DIALOG_ID));
    }
}
