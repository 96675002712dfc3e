/*
 * Release reply carrying only a message string from the server.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.release;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class ReleaseResponse extends AbstractModel {

    public String message;
}
