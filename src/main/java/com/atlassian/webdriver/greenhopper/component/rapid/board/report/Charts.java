/*
 * Catalogue of board charts, each with a display name, a key, a description and flags for whether
 * Kanban and Scrum boards offer it. Page objects resolve menu labels with lookupByName and keys
 * with lookup; both scan values() in declaration order and return null when nothing matches. The
 * three static filters build collections from the flags: as declared, Scrum boards offer all ten
 * charts, Kanban boards only the cumulative flow diagram and control chart, and the Scrum-only set
 * holds the other eight.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.board.report;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public enum Charts
{
    
    /**
     * ChartSelector matches the name against menu labels, while selectChart, hasChart and
     * AllReportsView.hasReportFor use the key, so both must match the page exactly.
     */
    CUMULATIVE_FLOW_DIAGRAM("Cumulative Flow Diagram", "cumulativeFlowDiagram", "Shows the statuses of issues over time.", true, true),
    CONTROL_CHART("Control Chart", "controlChart", "Shows the cycle time for your product, version or sprint.", true, true),
    EPIC_REPORT("Epic Report", "epicReport", "Understand the progress towards completing an epic over time.", false, true),
    SPRINT_REPORT("Sprint Report", "sprintRetrospective", "Understand the work completed or pushed back to the backlog in each sprint.", false, true),
    VELOCITY_CHART("Velocity Chart", "velocityChart", "Track the amount of work completed from sprint to sprint.", false, true),
    VERSION_REPORT("Version Report", "versionReport", "Track the projected release date for a version.", false, true),
    BURNDOWN_CHART("Burndown Chart", "burndownChart", "Track the total work remaining and project the likelihood of achieving the sprint goal.", false, true),
    BURNUP_CHART("Burnup Chart", "burnupChart", "Track the total scope independently from the total work done. This helps your team manage its progress and better understand the effect of scope change.", false, true),
    RELEASE_BURNDOWN("Release Burndown", "releaseBurndown", "Track the projected release date for a version (optimized for Scrum).", false, true),
    EPIC_BURNDOWN("Epic Burndown", "epicBurndown", "Track the projected number of sprints required to complete the epic (optimized for Scrum).", false, true);

    private final String name;
    private final String key;
    private final String description;
    private final boolean availableOnKanbanBoard;
    private final boolean availableOnScrumBoard;

    Charts(String name, String key, String description, boolean availableOnKanbanBoard, boolean availableOnScrumBoard)
    {
        this.name = name;
        this.key = key;
        this.description = description;
        this.availableOnKanbanBoard = availableOnKanbanBoard;
        this.availableOnScrumBoard = availableOnScrumBoard;
    }

    public String getName()
    {
        return name;
    }

    public String getKey()
    {
        return key;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isAvailableOnKanbanBoard()
    {
        return availableOnKanbanBoard;
    }

    public boolean isAvailableOnScrumBoard()
    {
        return availableOnScrumBoard;
    }

    /**
     * Comparison is exact and null-tolerant: a null key returns null rather than throwing, because
     * no constant has a null key.
     */
    public static Charts lookup(String key)
    {
        for (Charts chart : values())
        {
            if (StringUtils.equals(key, chart.getKey()))
            {
                return chart;
            }
        }
        return null;
    }

    /**
     * Same scan over display names; for example, "Control Chart" yields CONTROL_CHART, while
     * "control chart" yields null.
     */
    public static Charts lookupByName(String name)
    {
        for (Charts chart : values())
        {
            if (StringUtils.equals(name, chart.getName()))
            {
                return chart;
            }
        }
        return null;
    }

    public static Collection<Charts> chartsAvailableOnKanbanBoard()
    {
        // Collections2.filter returns a filtered view backed by a fresh copy of values(), so order
        // follows declaration and each call gets its own collection.
        return Collections2.filter(Lists.newArrayList(Charts.values()), new Predicate<Charts>()
        {
            @Override
            public boolean apply(@Nullable Charts input)
            {
                // The null check only honours the @Nullable parameter; values() never holds null.
                return input != null && input.isAvailableOnKanbanBoard();
            }
        });

    }

    public static Collection<Charts> chartsAvailableOnScrumBoard()
    {
        return Collections2.filter(Lists.newArrayList(Charts.values()), new Predicate<Charts>()
        {
            @Override
            public boolean apply(@Nullable Charts input)
            {
                return input != null && input.isAvailableOnScrumBoard();
            }
        });

    }

    public static Collection<Charts> chartsAvailableOnlyOnScrumBoard()
    {
        return Collections2.filter(Lists.newArrayList(Charts.values()), new Predicate<Charts>()
        {
            @Override
            public boolean apply(@Nullable Charts input)
            {
                // Requiring the Kanban flag to be false leaves out the two charts that both board
                // types offer.
                return input != null && input.isAvailableOnScrumBoard() && !input.isAvailableOnKanbanBoard();
            }
        });

    }
}
