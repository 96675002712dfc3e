/*
 * Request body holding only the issue keys whose version should be cleared.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.issue;

import java.util.List;

public class ClearVersionRequest {

    public List<String> issueKeys;

}
