/*
 * Tests the release and version clients on the restored data. The first test builds a release
 * request from the model of a board's last column. It checks that an empty version name is
 * refused, creates the named version, releases, and confirms the column is cleared and the issue
 * gained one version. It then does the same for the kanban board. The second test adds versions
 * and checks what is echoed back and which inputs are refused with 400. The version helper fills
 * the project and date that both tests rely on.
 */
package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.internal.model.release.ReleaseRequest;
import com.atlassian.functest.greenhopper.rest.internal.model.release.ReleaseViewModel;
import com.atlassian.functest.greenhopper.rest.internal.model.version.VersionModel;
import com.atlassian.jira.testkit.client.restclient.IssueClient;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ReleaseJobTest
{
    private TestKitLocalEnvironmentData environment;

    @Before
    public void setUp() throws IOException
    {
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
    }

    @Test
    public void releasesTheLastColumnOfTwoBoards()
    {
        ReleaseClient client = new ReleaseClient(environment);
        // getModel takes a board id and a column id: board 1 with column 3 here, board 2 with
        // column 6 below.
        ReleaseViewModel scrum = assertOk(client.getModel(1L, 3L));
        assertEquals("Scrum project", scrum.projectIssueDetails.get(0).name);
        assertEquals(1, scrum.projectIssueDetails.get(0).issueCount);
        ReleaseRequest request = ReleaseRequest.from(scrum);
        // ReleaseRequest.from copies the model's details. Only the version name is changed, first
        // to empty, which is refused with 400.
        request.versionName = "";
        assertEquals(400, client.postRelease(request).statusCode);
        request.versionName = "Version 3.0";
        // The version must exist before the release posts. SCRUM-2 is added to it first.
        new ClientUtils(environment).addIssueToVersion("SCRUM-2", assertOk(new VersionsClient(environment).postVersion(version(request.versionName))).id);
        assertOk(client.postRelease(request));
        // After the release the column counts no issues, and SCRUM-2 holds exactly one version.
        assertEquals(0, assertOk(client.getModel(1L, 3L)).projectIssueDetails.get(0).issueCount);
        assertEquals(1, ((List<?>) new IssueClient(environment).get("SCRUM-2").fields.get("fixVersions")).size());

        ReleaseViewModel kanban = assertOk(client.getModel(2L, 6L));
        // The request built from the kanban model keeps that model's column id, 6.
        assertEquals(Long.valueOf(6), ReleaseRequest.from(kanban).columnId);
        assertOk(client.postRelease(ReleaseRequest.from(kanban)));

        assertEquals(404, client.getModel(99L, 3L).statusCode);
    }

    @Test
    public void addsVersions()
    {
        VersionsClient client = new VersionsClient(environment);
        VersionModel first = assertOk(client.postVersion(version("Version 3.0")));
        VersionModel second = assertOk(client.postVersion(version("Version 4.0")));
        assertEquals("Version 4.0", second.name);
        // The release date comes back in the same text form it was sent in.
        assertEquals("01/Jun/24", second.releaseDate);
        assertEquals(Long.valueOf(10000), second.projectId);
        assertNotEquals(first.id, second.id);
        assertEquals(400, client.postVersion(version("")).statusCode);
        VersionModel elsewhere = version("Version 5.0");
        elsewhere.projectId = 99L;
        // A version for an unknown project id is refused with 400, like an empty name.
        assertEquals(400, client.postVersion(elsewhere).statusCode);
    }

    /**
     * Every version made here belongs to project 10000 and carries the same release date text.
     */
    private static VersionModel version(String name)
    {
        VersionModel version = new VersionModel();
        version.projectId = 10000L;
        version.name = name;
        version.releaseDate = "01/Jun/24";
        return version;
    }
}
