/*
 * Browser tests of the epic and version panels on the scrum plan page of board 1. Each test builds
 * its data over REST, opens the plan page and drives the panels through page objects. Every result
 * on the page is then checked against what PlanningModeClient returns for board 1. The helpers
 * epicKeys, issue and versions give that server-side view. The host is restored before each test,
 * and the REST client helper is built only after that restore.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.functest.greenhopper.rest.internal.client.PlanningModeClient;
import com.atlassian.functest.greenhopper.rest.internal.client.VersionsClient;
import com.atlassian.functest.greenhopper.rest.internal.model.board.RapidBoardIssue;
import com.atlassian.functest.greenhopper.rest.internal.model.version.VersionInListModel;
import com.atlassian.functest.greenhopper.rest.internal.model.version.VersionModel;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.page.ScrumPlanModePage;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;

import standin.host.TestHost;

import static java.util.Arrays.asList;
import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EpicsAndVersionsJobTest
{
    /**
     * Shared by both tests to open the plan page and bind its page objects.
     */
    private final PageBinder binder = TestHost.jira().getPageBinder();
    private final TestKitLocalEnvironmentData env = new TestKitLocalEnvironmentData();
    /**
     * Reads board 1's planning data for the assertions; it uses the same env as the REST helpers
     * that create the data.
     */
    private final PlanningModeClient planning = new PlanningModeClient(env);
    /**
     * Stays null until restore() assigns it before each test, so no test may use it from a field
     * initialiser.
     */
    private ClientUtils utils;

    @Before
    public void restore() throws IOException
    {
        // Runs before any REST call of the test, so everything the test creates is made after the
        // restore.
        TestHost.host().restore();
        utils = new ClientUtils(env);
    }

    private List<String> epicKeys()
    {
        // Keeps the order of the REST response. The comparison with the panel's list therefore
        // checks the order of the epics as well as which epics are listed.
        return planning.getEpics(1L).body.epics.stream().map(epic -> epic.key).collect(Collectors.toList());
    }

    private RapidBoardIssue issue(String key)
    {
        // Scans board 1's issue data for the key; get() throws NoSuchElementException when the
        // issue is not on the board.
        return planning.getData(1L).body.issues.stream().filter(issue -> issue.key.equals(key)).findFirst().get();
    }

    @Test
    public void epicsTakeDraggedIssuesButNoSubtask()
    {
        String billing = utils.createEpic("SCRUM", "Billing", 10004L, "Billing").key;
        String send = utils.createIssue("Story", "SCRUM", "Send the bill").key;
        String print = utils.createIssue("Story", "SCRUM", "Print the bill").key;
        // fold is a subtask of print, so it is an issue that already sits under the epic's story.
        String fold = utils.createSubTask(print, "Fold the bill").key;
        // Only print is put into the epic here, which is why the epic starts with a count of 1.
        utils.addIssueToEpic(print, 10002L, billing);
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        EpicPanel panel = plan.getEpicsPanel();
        // The epic column starts closed. toggleEpicColumn returns the panel object to use from
        // then on, so the variable is reassigned.
        assertFalse(panel.isOpen().now());
        panel = panel.toggleEpicColumn();
        // Lists the panel's epic keys in display order for comparison with the REST order.
        assertEquals(epicKeys(), panel.getEpics().stream().map(Epic::getKey).collect(Collectors.toList()));
        Epic epic = panel.getEpicByKey(billing);
        assertEquals(1, epic.getIssueCount());
        assertTrue(epic.select());
        epic.expand();
        assertFalse(epic.isCollapsed());

        // Dragging send adds a second issue. The REST read of send's epic field then confirms that
        // the server stored the link, not just the page.
        epic.addIssueByDragging(plan.getBacklogColumn(), plan.getIssue(send));
        assertEquals(2, epic.getIssueCount());
        assertEquals(billing, issue(send).epic);
        // Dragging send again, together with the subtask fold, leaves the count at 2: send is
        // already in the epic and the subtask is not added.
        epic.addIssuesByDragging(plan.getBacklogColumn(), asList(plan.getIssue(send), plan.getIssue(fold)), true);
        assertEquals(2, epic.getIssueCount());
        // Dragging fold alone also leaves the count at 2.
        epic.addIssuesByDragging(plan.getBacklogColumn(), asList(plan.getIssue(fold)), true);
        assertEquals(2, epic.getIssueCount());

        panel.openCreateEpicDialog().typeEpicLabel(10004L, "Refunds").typeEpicSummary("Refund the bill").clickCreateEpic();
        // Waits until the last list item shows the new epic's summary. Without this wait, the next
        // comparison could run before the new epic is rendered and fail on a shorter list.
        Poller.waitUntil(panel.getEpicList().find(By.cssSelector(".ghx-classification-item:last-child")).timed().getText(), containsString("Refund the bill"));
        assertEquals(epicKeys(), panel.getEpics().stream().map(Epic::getKey).collect(Collectors.toList()));
    }

    @Test
    public void versionsAreRenamedCreatedAndTakeDraggedIssues()
    {
        // The version is made over REST for the same project id that versions() looks up, so the
        // rename can be read back later.
        VersionModel made = new VersionModel();
        made.projectId = 10000L;
        made.name = "Stock 1.0";
        // The server's id of the new version; it finds the version both in the panel and in the
        // REST data.
        long id = new VersionsClient(env).postVersion(made).body.id;
        String story = utils.createIssue("Story", "SCRUM", "Count the stock").key;
        ScrumPlanModePage plan = binder.navigateToAndBind(ScrumPlanModePage.class, 1L);
        VersionsPanel panel = plan.getVersionsPanel();
        panel.expand();
        assertTrue(panel.isExpanded());
        Version version = panel.getExpandedVersion(id);
        // The version is new, so it holds no issues yet.
        assertEquals(0, version.getIssueCount());
        // The rename is made on the page only. The REST lookup further down proves that it was
        // saved.
        version.setName("Stock 1.1");
        assertEquals("Stock 1.1", version.getName());
        // Dragging the story gives the version one issue. The card shows the new version name, and
        // REST lists the version id in the story's fixVersions.
        version.addIssueByDragging(plan.getBacklogColumn(), plan.getIssue(story));
        assertEquals(1, version.getIssueCount());
        assertEquals("Stock 1.1", plan.getIssue(story).getVersionLabel());
        assertTrue(issue(story).fixVersions.contains(id));
        // Filters the server's version list by id; get() throws if the version is gone.
        assertEquals("Stock 1.1", versions().stream().filter(v -> v.id == id).findFirst().get().name);

        panel.openCreateVersionDialog().typeVersionName("Stock 2.0").clickCreateVersion();
        // Waits for the created version to appear as the last list item before indexing into the
        // panel's list.
        Poller.waitUntil(panel.getVersionList().find(By.cssSelector(".ghx-classification-item:last-child")).timed().getText(), containsString("Stock 2.0"));
        // Relies on the panel and REST listing the versions in the same order with the newest
        // last. With the renamed version and the new one, REST holds two entries, so index 1 is
        // read.
        assertEquals("Stock 2.0", panel.getVersions().get(versions().size() - 1).getName());
    }

    private List<VersionInListModel> versions()
    {
        // versionsPerProject is keyed by project id. The key is the same value as made.projectId
        // above, so the version made in the test is in this list.
        return planning.getVersions(1L).body.versionData.versionsPerProject.get(10000L);
    }
}
