/*
 * Exercises the drag, click, wait, dropdown and matcher utilities on the classic planning board,
 * which is restored and opened before each test. Cards and versions are found by element id
 * through small Draggable and Droppable adapters over the shared driver, and cardsIn reads a
 * version's card keys back to check where each drag landed. The feature flag test runs the nested
 * Flagged class through JUnitCore and reads the host's dark features before and after, to see from
 * outside what the rule does around each test.
 */
package com.atlassian.webdriver.greenhopper.util;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.testkit.client.DarkFeaturesControl;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.atlassian.webdriver.AtlassianWebDriver;
import com.atlassian.webdriver.greenhopper.classic.component.Draggable;
import com.atlassian.webdriver.greenhopper.classic.component.Droppable;
import com.atlassian.webdriver.greenhopper.classic.page.ChartBoardPage;
import com.atlassian.webdriver.greenhopper.classic.page.PlanningBoardPage;
import com.atlassian.webdriver.greenhopper.component.GHDropdown;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.JUnitCore;
import org.openqa.selenium.By;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;

import standin.host.TestHost;

import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;
import static java.util.Arrays.asList;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The web-driver utilities on the classic planning board: the drag actions move cards onto
 * versions, the context menu, double and forced clicks, the waits, a dropdown, timed matchers, and
 * feature flags turned on by annotation.
 */
public class UtilitiesJobTest
{
    /**
     * The class-level flag; METHOD_FLAG extends its name for a flag set on one test method only.
     */
    private static final String FLAG = "standin.utility.flag";
    private static final String METHOD_FLAG = FLAG + ".method";

    private final JiraTestedProduct jira = TestHost.jira();
    private final AtlassianWebDriver driver = jira.getTester().getDriver();
    private final DarkFeaturesControl darkFeatures = jira.backdoor().darkFeatures();

    @Before
    public void openPlanningBoard() throws Exception
    {
        TestHost.host().restore();
        // Restoring first puts every card back in its starting version, which the drag assertions
        // count on.
        jira.getPageBinder().navigateToAndBind(PlanningBoardPage.class);
    }

    private Draggable card(String key)
    {
        // Draggable is used as a single-method interface here, and the handle is looked up again
        // on each call, so a card that moved in the page is still found by its id.
        return () -> driver.findElement(By.id("card-" + key));
    }

    private Droppable version(String id)
    {
        return new Droppable()
        {
            public WebElement getDropHandle()
            {
                return driver.findElement(By.id("version-" + id));
            }

            public void waitUntilDroppable()
            {
                waitUntilTrue(InjectingTestedProducts.asInjectionContext(jira).getInstance(PageElementFinder.class).find(By.id("version-" + id)).timed().hasClass("gh-drop-hover"));
            }
        };
    }

    private List<String> cardsIn(String version)
    {
        return version(version).getDropHandle().findElements(By.className("gh-card")).stream()
                .map(card -> card.getAttribute("data-issue-key")).collect(Collectors.toList());
    }

    @Test
    public void dragActionsMoveCardsOntoVersions()
    {
        final WebElement first = version("10000").getDropHandle();
        final WebElement second = version("10001").getDropHandle();
        new DragAndDropAction(driver).toElement(first).drag(card("SCRUM-4")).perform();
        final Rectangle from = card("SCRUM-5").getDragHandle().getRect();
        final Rectangle to = second.getRect();
        // The offset runs from the card's centre to the version's centre, with the halves rounded
        // down; a card at x 100 with width 200 (centre 200) and a version at x 500 with width 300
        // (centre 650) give a move of 450 across, and y is worked out the same way.
        new DragAndDropAction(driver).byOffset(to.x + to.width / 2 - from.x - from.width / 2, to.y + to.height / 2 - from.y - from.height / 2)
                .drag(card("SCRUM-5")).perform();
        new DragAndReleaseByJsAction(driver).toElement(second).drag(card("SCRUM-6")).perform();
        assertEquals(asList("SCRUM-4"), cardsIn("10000"));
        assertEquals(asList("SCRUM-5", "SCRUM-6"), cardsIn("10001"));

        // The other three drag helpers then swap the cards, moving SCRUM-4 to version 10001 and
        // SCRUM-5 and SCRUM-6 back to 10000.
        new DragAndDropOnTargetAction(driver).to(version("10001")).drag(card("SCRUM-4")).perform();
        WebdriverUtils.dragAndDrop(driver, card("SCRUM-5"), version("10000"));
        jira.getPageBinder().bind(GHActions.class).dragAndDrop(card("SCRUM-6").getDragHandle(), first).perform();
        assertEquals(asList("SCRUM-5", "SCRUM-6"), cardsIn("10000"));
        assertEquals(asList("SCRUM-4"), cardsIn("10001"));
    }

    @Test
    public void contextMenuDoubleAndForcedClicksAndWaits()
    {
        final WebElement card = card("SCRUM-5").getDragHandle();
        // A right click opens the card menu, which carries the key of the clicked card.
        new ContextMenuAction(driver).on(card).perform();
        WebdriverUtils.waitUntilElementIsVisible(driver, By.id("gh-card-menu"));
        assertEquals("SCRUM-5", driver.findElement(By.id("gh-card-menu")).getAttribute("data-issue-key"));
        WebdriverUtils.doubleClick(driver, card);
        assertTrue(card.getAttribute("class").contains("gh-selected"));

        // ForceClickAction takes a page element, not a WebElement; the click opens the new card
        // dialog, and the assignee field is then awaited inside that dialog.
        new ForceClickAction(driver, InjectingTestedProducts.asInjectionContext(jira).getInstance(PageElementFinder.class).find(By.id("gh-add-card"))).perform();
        WebdriverUtils.waitUntilElementIsVisibleAt(driver, By.id("newField_assignee_text"), driver.findElement(By.id("gh-dialog-new")));
        driver.findElement(By.id("gh-create-close")).click();
        WebdriverUtils.waitUntilElementIsNotVisible(driver, By.id("gh-dialog-new"));
        // The legend never shows on this page, so the wait must give up with a TimeoutException
        // that names the locator.
        final TimeoutException timeout = assertThrows(TimeoutException.class, () -> WebdriverUtils.waitUntilElementIsVisible(driver, By.id("gh-legend")));
        assertThat(timeout.getMessage(), containsString("Element [By.id: gh-legend] did not become visible in time"));
    }

    @Test
    public void dropdownOfBoardTypesLeadsToTheChartBoard()
    {
        final GHDropdown types = jira.getPageBinder().bind(GHDropdown.class, By.id("gh-board-type-menu"));
        assertFalse(types.isOpen());
        types.open();
        assertEquals(asList("Planning Board", "Task Board", "Chart Board"), types.getOptions());
        // Planning Board is listed but not enabled, so the enabled options keep only the other
        // two, in order.
        assertEquals(asList("Task Board", "Chart Board"), types.getEnabledOptions());
        types.close();
        assertFalse(types.isOpen());
        waitUntilTrue(types.hasOption(By.linkText("Chart Board")));
        types.selectOption("Chart Board");

        jira.getPageBinder().bind(ChartBoardPage.class);
        // The URL is polled until it ends with the chart board path, because the page change
        // follows the option click.
        TimedMatchers.waitUntil(new WebDriverUrlSupplier(driver)::get, endsWith("/secure/ChartBoard.jspa"));
        // Waiting on the chart board for the title "Task Board" is expected to fail with an
        // AssertionError that carries the matcher's Expected text.
        final AssertionError mismatch = assertThrows(AssertionError.class, () -> TimedMatchers.waitUntil("title", driver::getTitle, is("Task Board")));
        assertThat(mismatch.getMessage(), containsString("Expected: is \"Task Board\""));
    }

    @Test
    public void enableFeatureFlagTurnsAFlagOnAroundTheTestOnly()
    {
        // Both Flagged tests pass only if each one sees its flags on while it runs, and afterwards
        // neither flag is on, so the rule turned them off again.
        assertTrue(JUnitCore.runClasses(Flagged.class).wasSuccessful());
        assertFalse(darkFeatures.isGlobalEnabled(FLAG) || darkFeatures.isGlobalEnabled(METHOD_FLAG));
        // When FLAG is already on for the site, the test expects it to still be on after a second
        // run.
        darkFeatures.enableForSite(FLAG);
        assertTrue(JUnitCore.runClasses(Flagged.class).wasSuccessful());
        assertTrue(darkFeatures.isGlobalEnabled(FLAG));
    }

    @RunWithBrowser
    @EnableFeatureFlag(FLAG)
    public static class Flagged
    {
        @Rule
        public TestRule flags = InjectingTestedProducts.asInjectionContext(TestHost.jira()).getInstance(EnableFeatureFlagRule.class);

        @Test
        public void seesTheClassFlag()
        {
            assertTrue(TestHost.jira().backdoor().darkFeatures().isGlobalEnabled(FLAG));
        }

        @Test
        @EnableFeatureFlag(METHOD_FLAG)
        public void seesTheMethodFlag()
        {
            assertTrue(TestHost.jira().backdoor().darkFeatures().isGlobalEnabled(METHOD_FLAG));
        }
    }
}
