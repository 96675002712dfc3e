package com.atlassian.functest.greenhopper.rest.internal.model.issue;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.Map;

/**
 * Whether each issue sent, by the id or key it was sent with, matches the board's query.
 */
public class MatchesBoardResponse extends AbstractModel {
    /**
     * Keyed by the text that was sent, so an issue sent by key cannot be looked up by its id.
     */
    public Map<String, Boolean> matches;
}
