package com.atlassian.webdriver.greenhopper.page;

import com.atlassian.jira.pageobjects.components.DropDown;
import com.atlassian.pageobjects.DelayedBinder;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.component.ViewActions;
import com.atlassian.webdriver.greenhopper.component.rapid.management.RapidViewList;
import com.atlassian.webdriver.greenhopper.dialog.CreateBoardDialog;

import org.openqa.selenium.By;

/**
 * Represents the Manage Rapid Views Page.
 * <p/>
 * This page provides methods to filter, categorise and page through the list of
 * Rapid Views visible to the user and to access that list.
 */
public class ManageRapidViewsPage extends AbstractGreenhopperPage
{
    private static final String URI = "/secure/ManageRapidViews.jspa";

    private static final String RECENT_BOARDS_CATEGORY_NAME = "Recently visited boards";
    private static final String ALL_BOARDS_CATEGORY_NAME = "All boards";
    private static final char BACKSPACE = '\b';

    public static final String KANBAN_TYPE = "kanban";
    public static final String SCRUM_TYPE = "scrum";

    @ElementBy(cssSelector = "#ghx-header h2")
    private PageElement header;

    @ElementBy(cssSelector = ".ghx-boards-list h2")
    private PageElement boardListHeader;

    @ElementBy(cssSelector = ".aui-page-panel-nav .aui-nav")
    private PageElement categoryList;

    @ElementBy(id = "filter-form")
    private PageElement filterForm;

    @ElementBy(id = "pagination-container")
    private PageElement paginationContainer;

    private DropDown typeDropdown;

    public String getUrl()
    {
        return URI;
    }

    @Override
    public TimedCondition isAt()
    {
        // Both the header text and the visible create action must hold, so a partly loaded page
        // does not match.
        return Conditions.and(header.timed().hasText("Boards"), elementFinder.find(By.className("js-view-action-create")).timed().isVisible());
    }

    @Init
    public void init()
    {
        // The type dropdown exists only when the filter form is present; otherwise typeDropdown
        // stays null and toggleTypeFilter would fail.
        if (filterForm.isPresent())
        {
            typeDropdown = pageBinder.bind(DropDown.class,
                    By.cssSelector("#filter-form .aui-dropdown2-trigger"),
                    By.id("board-types")
            );
        }
    }

    public ViewActions getViewActions()
    {
        return pageBinder.bind(ViewActions.class);
    }


    /**
     * Whether or not any Rapid Views are available to the current user.
     *
     * @return true if the Rapid View list can be bound and false otherwise
     */
    public boolean hasRapidViews()
    {
        final DelayedBinder<RapidViewList> delayed = pageBinder.delayedBind(RapidViewList.class);
        // Tries the bind without throwing; false when the list cannot be bound.
        return delayed.canBind();
    }



    /**
     * Check the category of the boards list
     */
    public boolean isShowingAllBoards()
    {
        // Checks presence within the default timeout before reading the text, so a missing header
        // gives false.
        return boardListHeader.timed().isPresent().byDefaultTimeout() &&
                boardListHeader.getText().equals(ALL_BOARDS_CATEGORY_NAME);
    }


    /**
     * Check whether Recently visited boards are shown
     */
    public boolean hasRecentRapidViews()
    {
        return categoryList.find(By.linkText(RECENT_BOARDS_CATEGORY_NAME)).timed().isPresent().byDefaultTimeout();
    }

    /**
     * Show Recently visited boards
     */
    public void showRecentRapidViews()
    {
        changeCategory(RECENT_BOARDS_CATEGORY_NAME);
    }

    /**
     * Show All boards
     */
    public void showAllRapidViews()
    {
        changeCategory(ALL_BOARDS_CATEGORY_NAME);
    }

    /**
     * Change to the provided category
     *
     * @param categoryName name of the category
     */
    public void changeCategory(String categoryName)
    {
        categoryList.find(By.linkText(categoryName)).click();
    }

    /**
     * Clear any text typed in the board name filter
     */
    public void clearTextFilter()
    {
        PageElement input = filterForm.find(By.cssSelector(".boards-filter-container .text"));
        Poller.waitUntilTrue(input.timed().isVisible());
        // Typing and deleting a character makes the input raise key events, so the filter reacts
        // to the cleared value.
        input.clear().type("x" + BACKSPACE);
        // The search icon comes back once the field is empty, which marks the reset as done.
        Poller.waitUntilTrue(
                filterForm.find(By.cssSelector(".boards-filter-container .aui-iconfont-search-small")).timed().isPresent()
        );
    }

    /**
     * Filter board list by name
     */
    public void filterByText(String text)
    {
        clearTextFilter();

        PageElement input = filterForm.find(By.cssSelector(".boards-filter-container .text"));

        input.type(text);
        // The remove icon shows once text is in the field, so this waits until the filter takes
        // the input.
        Poller.waitUntilTrue(
                filterForm.find(By.cssSelector(".boards-filter-container .aui-iconfont-remove")).timed().isPresent()
        );
    }

    public void toggleTypeFilter(String type)
    {
        final String selector = "a.type-filter-%s";
        // Types other than scrum and kanban are ignored without error.
        if (SCRUM_TYPE.equals(type) || KANBAN_TYPE.equals(type))
            typeDropdown.openAndClick(By.cssSelector(String.format(selector, type)));
    }

    public boolean hasPagination()
    {
        return paginationContainer.find(By.cssSelector(".aui-nav-previous")).timed().isPresent().byDefaultTimeout();
    }

    /**
     * Go to page with provided index
     *
     * @param number index of the page to go to, starting from 0
     */
    public void goToPage(int number)
    {
        final String selector = "li:nth-child(%d) a";
        // CSS nth-child counts from 1, so page index 0 clicks the first item.
        paginationContainer.find(By.cssSelector(String.format(selector, number + 1))).click();
    }

    /**
     * Aggregate page object for an RapidViewList
     *
     * @return RapidViewList page object
     */
    public RapidViewList getRapidViewList()
    {
        return pageBinder.bind(RapidViewList.class);
    }

    public CreateBoardDialog startCreateBoard() {
        elementFinder.find(By.className("js-view-action-create")).click();
        return pageBinder.bind(CreateBoardDialog.class);
    }
}
