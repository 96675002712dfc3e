package com.atlassian.functest.greenhopper.rest.internal.client;

import com.atlassian.functest.greenhopper.rest.internal.client.configuration.JiraTaskClient;
import com.atlassian.functest.greenhopper.rest.internal.model.workflow.JiraTaskStatus;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.jira.util.json.JSONException;
import com.atlassian.pageobjects.inject.InjectionContext;
import com.atlassian.pageobjects.util.InjectingTestedProducts;
import com.sun.jersey.api.client.UniformInterfaceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AdminBackdoorJobTest
{
    private InjectionContext context;

    @Before
    public void setUp() throws IOException
    {
        TestHost.host().restore();
        context = InjectingTestedProducts.asInjectionContext(TestHost.jira());
    }

    @Test
    public void clearsCachesAndListsGadgets()
    {
        context.getInstance(ClearCachesControl.class).clearCaches();
        // Copied into a list so entries can be read by position; the assertions rely on the order
        // of the directory.
        List<GadgetDirectoryControl.GadgetDirectoryEntry> gadgets = new ArrayList<>(context.getInstance(GadgetDirectoryControl.class).getGadgetDirectoryEntries());
        assertEquals("Sprint Health", gadgets.get(0).titleLabel);
        assertTrue(gadgets.get(1).specUri.endsWith("/days-remaining.xml"));
        // The second gadget has an empty title URI, not a null one.
        assertEquals("", gadgets.get(1).titleUri);
    }

    @Test
    public void everyLicenceKeyIsRefused() throws JSONException
    {
        JiraSoftwareLicenseControl licence = context.getInstance(JiraSoftwareLicenseControl.class);
        // The empty key and a non-empty key are both refused. set() throws a
        // UniformInterfaceException with status 400 instead of returning a response. fail() throws
        // an AssertionError, which this catch does not take.
        for (String key : new String[] {"", "AAAB-any-key"})
        {
            try
            {
                licence.set(key);
                fail("licence key accepted: " + key);
            }
            catch (UniformInterfaceException expected)
            {
                assertEquals(400, expected.getResponse().getStatus());
            }
        }
        // The licence reads as not valid both before and after delete().
        assertEquals("false", licence.get().optString("valid"));
        licence.delete();
        assertEquals("false", licence.get().optString("valid"));
    }

    @Test
    public void togglesFeatures()
    {
        FeaturesClient features = context.getInstance(FeaturesClient.class);
        // The body is cast to Toggle to read back the state just set, once on and once off.
        assertTrue(((FeaturesClient.Toggle) assertOk(features.putParallelSprintsToggle(true))).enable);
        assertFalse(((FeaturesClient.Toggle) assertOk(features.putParallelSprintsToggle(false))).enable);
        // Nothing is returned to check here; the test only needs these posts not to throw.
        features.postDaysInColumnToggle(true);
        features.postDaysInColumnToggle(false);
    }

    @Test
    public void readsReindexAndTaskStatus()
    {
        TestKitLocalEnvironmentData environment = new TestKitLocalEnvironmentData();
        // Read as fred; the index status reports progress 100.
        assertEquals(100, assertOk(new IndexingClient(environment).loginAs("fred").getSystemIndexStatus()).currentProgress);

        JiraTaskClient tasks = new JiraTaskClient(environment);
        // Task 10100 has finished successfully. Task 10101 is at 40 and its successful flag is
        // still null.
        assertTrue(tasks.getTaskStatus(10100).successful);
        JiraTaskStatus running = tasks.getTaskStatus(10101);
        assertEquals(40, running.progress);
        assertNull(running.successful);
        try
        {
            // An unknown task throws a UniformInterfaceException with 404 rather than returning a
            // status.
            tasks.getTaskStatus(99);
            fail("a missing task found");
        }
        catch (UniformInterfaceException expected)
        {
            assertEquals(404, expected.getResponse().getStatus());
        }
    }
}
