/*
 * Board entity-property client: it only passes "board" to AbstractPropertyClient, which supplies
 * every operation.
 */
package com.atlassian.functest.greenhopper.rest.api;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;

/**
 * Testkit client for Board entity properties.
 */
public class BoardPropertyClient extends AbstractPropertyClient<BoardPropertyClient> {
    public BoardPropertyClient(final JIRAEnvironmentData environmentData) {
        super(environmentData, "board");
    }
}
