/*
 * Checks one column id across a list of swimlanes, asking each swimlane for its IssueColumn with
 * that id. hasIssues stops at the first swimlane whose column holds an issue, and returns false
 * for an empty swimlane list.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.work;

import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

import java.util.List;

/**
 * A "virtual" column across all swimlanes
 */
public class MultiSwimlaneColumn extends AbstractGreenHopperPageObject
{
    private String id;
    private List<Swimlane> swimlanes;

    public MultiSwimlaneColumn(String id, List<Swimlane> swimlanes)
    {
        this.id = id;
        this.swimlanes = swimlanes;
    }

    public boolean hasIssues()
    {
        for (Swimlane swimlane : swimlanes)
        {
            if (swimlane.getIssueColumn(id).hasIssues())
                return true;
        }
        return false;
    }
}
