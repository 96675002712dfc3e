package com.atlassian.webdriver.greenhopper.component.rapid.board.plan;

import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

/**
 * The context menu of an issue card, opened by a right-click on the card.
 */
public class IssueContextMenu extends AbstractGreenHopperPageObject
{
    public IssueContextAction getSendToSprintAction(Long sprintId)
    {
        // The action id ends with the sprint id; for example, sprint 2 gives
        // ghx-issue-ctx-action-send-to-sprint-2.
        return pageBinder.bind(IssueContextAction.class, "ghx-issue-ctx-action-send-to-sprint-" + sprintId);
    }
}
