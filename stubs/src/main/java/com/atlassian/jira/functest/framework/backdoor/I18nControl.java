// Stand-in for an outside library (the host's functional-test kit): the host's translations, one
// document per locale, {"some.key":"text"}, at rest/backdoor/1.0/i18n/{locale}.
package com.atlassian.jira.functest.framework.backdoor;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.RestApiClient;
import com.google.gson.JsonElement;

public class I18nControl extends RestApiClient
{
    public I18nControl(JIRAEnvironmentData environmentData)
    {
        super(environmentData);
    }

    /** The text of the key in the locale, e.g. "English_US"; the key itself when the host has none. */
    public String getText(String key, String locale)
    {
        final JsonElement texts = document(createResource().path("i18n").path(locale));
        final JsonElement text = texts == null ? null : texts.getAsJsonObject().get(key);
        return text == null ? key : text.getAsString();
    }
}
