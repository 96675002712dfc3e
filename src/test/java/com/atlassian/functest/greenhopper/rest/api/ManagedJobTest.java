package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.functest.greenhopper.rest.internal.client.ClientUtils;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.inject.InjectionContext;
import com.atlassian.pageobjects.util.InjectingTestedProducts;

import org.junit.Test;

import standin.host.TestHost;

import static com.atlassian.greenhopper.matchers.ResponseStatusCodeMatcher.assertOk;
import static org.junit.Assert.assertEquals;

public class ManagedJobTest
{
    @Test
    public void readsManagedIssueTypesLinkTypesAndCustomFields()
    {
        // The clients come from the injection context of TestHost.jira(), not built by hand.
        InjectionContext context = InjectingTestedProducts.asInjectionContext(TestHost.jira());
        ManagedIssueTypes types = assertOk(context.getInstance(ManagedIssueTypesClient.class).getManagedIssueTypes());
        assertEquals("Story", types.storyIssueType.name);
        assertEquals("10000", types.epicIssueType.id);
        assertEquals("is Epic of", assertOk(context.getInstance(ManagedIssueLinkTypesClient.class).getManagedIssueLinkTypes()).epicLinkType.outward);
        assertEquals("customfield_10001", assertOk(context.getInstance(ManagedCustomFieldsClient.class).getManagedCustomFields()).rankField.id);
        // This matches the number in customfield_10001, the rank field read just above.
        assertEquals(Long.valueOf(10001), new ClientUtils(new TestKitLocalEnvironmentData()).getManagedRankFieldId());
    }

    @Test
    public void readsEpicProperties()
    {
        // There is no restore() here, since this test only reads; the result of host() is unused.
        TestHost.host();
        EpicPropertiesModel properties = assertOk(new EpicPropertiesClient(new TestKitLocalEnvironmentData()).getProperties());
        assertEquals(Long.valueOf(10000), properties.epicTypeId);
        assertEquals("Epic Name", properties.epicNameField.name);
        assertEquals("Done", properties.epicDoneStatus.val);
    }
}
