/*
 * Request body pairing one version id with the issue keys to set it on.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.issue;

import java.util.List;

public class SetVersionRequest {

    public long versionId;

    public List<String> issueKeys;
}
