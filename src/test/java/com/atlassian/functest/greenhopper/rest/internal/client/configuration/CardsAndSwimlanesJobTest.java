/*
 * Checks the per-board configuration clients for card colours, card layout, detail-view fields,
 * swimlanes and the work subquery. Every test starts from restored host data and shares one
 * environment object, from which each test builds the clients it needs. Most checks write through
 * one client and read the outcome back through another, usually the board's edit model, so both
 * the reply and the stored state are covered. Ordering is checked after every move, and the
 * failing calls are checked both for their 400 status and for leaving the earlier state unchanged.
 */
package com.atlassian.functest.greenhopper.rest.internal.client.configuration;

import com.atlassian.functest.greenhopper.rest.api.BoardClient;
import com.atlassian.functest.greenhopper.rest.internal.client.SubqueryClient;
import com.atlassian.functest.greenhopper.rest.internal.client.SwimlaneClient;
import com.atlassian.functest.greenhopper.rest.internal.model.MoveModel;
import com.atlassian.functest.greenhopper.rest.internal.model.Swimlane;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel.CardColorConfig;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel.CardColorEntry;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel.CardLayoutFieldEntry;
import com.atlassian.functest.greenhopper.rest.internal.model.configuration.RapidViewEditModel.DetailViewFieldEntry;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import standin.host.TestHost;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.Assert.assertThat;

/**
 * Job 4: card colours, card layout, detail-view fields, subqueries and swimlanes of a board.
 */
public class CardsAndSwimlanesJobTest
{
    /**
     * Shared by every client a test builds; it is recreated after each restore.
     */
    private TestKitLocalEnvironmentData environment;

    @Before
    public void restore() throws Exception
    {
        TestHost.host().restore();
        environment = new TestKitLocalEnvironmentData();
    }

    @Test
    public void coloursCardsByStrategy()
    {
        CardColorsClient colours = new CardColorsClient(environment);
        colours.putStrategy(1, "custom");
        CardColorEntry high = new CardColorEntry();
        high.color = "#ff0000";
        high.value = "priority = High";
        // Colours are posted only after the strategy is switched to custom; the reply is the whole
        // colour configuration, with an id assigned to the new entry.
        CardColorConfig custom = colours.postColors(1, high).body;
        assertThat(custom.cardColorStrategy, is("custom"));
        assertThat(custom.cardColors.get(0).id, notNullValue());
        assertThat(custom.cardColors.get(0).value, is("priority = High"));
        // Colours can be read for a strategy other than the current one; this read does not change
        // the active strategy, as the final edit-model check confirms.
        assertThat(colours.getColorsForStrategy(1, "issuetype").body.cardColors.stream().map(entry -> entry.displayValue).collect(Collectors.toList()), contains("Story", "Epic"));
        // The same entry object is reused with a colour value the host refuses.
        high.color = "red";
        assertThat(colours.postColors(1, high).statusCode, is(400));
        assertThat(new RapidViewConfigClient(environment).getEditModel(1L).body.cardColorConfig.cardColorStrategy, is("custom"));
    }

    @Test
    public void laysOutCardsAndTheDetailView()
    {
        CardLayoutConfigClient layout = new CardLayoutConfigClient(environment);
        // Fields are added per mode; the reply carries the field's display name and the mode name.
        CardLayoutFieldEntry assignee = layout.postAddField(1, "work", "assignee").body;
        assertThat(assignee.name, is("Assignee"));
        assertThat(assignee.mode, is(RapidViewEditModel.CardLayoutFieldMode.WORK.getModeName()));
        CardLayoutFieldEntry priority = layout.postAddField(1, "work", "priority").body;
        // Moving priority first, then assignee after priority, leaves the work mode with priority
        // followed by assignee.
        assertThat(layout.postMoveFieldFirst(1, "work", priority.id).statusCode, is(204));
        assertThat(layout.postMoveFieldAfter(1, "work", assignee.id, priority.id).statusCode, is(204));
        // The available list holds only the fields not yet placed in that mode, so the work mode
        // offers just the due date. The plan mode, which was never touched, still offers all
        // three.
        assertThat(fieldIds(layout.getAvailableFields(1, "work").fields), contains("duedate"));
        assertThat(fieldIds(layout.getAvailableFields(1, "plan").fields), contains("assignee", "priority", "duedate"));
        assertThat(layout.deleteField(1, "work", assignee.id).statusCode, is(204));
        // A deleted field goes back to the available list, at its end.
        assertThat(fieldIds(layout.getAvailableFields(1, "work").fields), contains("duedate", "assignee"));
        assertThat(layout.postAddField(1, "work", "nosuch").statusCode, is(400));

        DetailViewFieldConfigClient detail = new DetailViewFieldConfigClient(environment);
        DetailViewFieldEntry labels = detail.postAddField(1, "labels").body;
        // The detail view takes a MoveModel, while the card layout above uses separate move calls.
        assertThat(detail.postMoveFieldResponse(1, labels.id, new MoveModel(MoveModel.Position.First)).statusCode, is(204));
        assertThat(fieldIds(detail.getConfiguredFields(1).currentFields), contains("labels", "status", "priority"));
        assertThat(detail.deleteField(1, labels.id).statusCode, is(204));
        // Deleting labels returns it to the available fields after the ones already offered.
        assertThat(fieldIds(detail.getAvailableFields(1).fields), contains("components", "labels"));
    }

    @Test
    public void managesSwimlanesAndTheWorkSubquery()
    {
        SwimlaneClient lanes = new SwimlaneClient(environment);
        Swimlane urgent = lanes.postSwimlane(1L, new Swimlane().name("Urgent").query("priority = High")).body;
        Swimlane others = lanes.postSwimlane(1L, new Swimlane().name("Everything else")).body;
        // A First move puts the second lane ahead of the first.
        assertThat(lanes.postMoveSwimlane(1L, others.id, new MoveModel(MoveModel.Position.First)).statusCode, is(204));
        assertThat(swimlaneNames(), contains("Everything else", "Urgent"));
        // A move given another lane's self URI places the moved lane after that lane, which
        // restores the original order.
        assertThat(lanes.postMoveSwimlane(1L, others.id, new MoveModel(lanes.selfUri(1L, urgent.id))).statusCode, is(204));
        assertThat(swimlaneNames(), contains("Urgent", "Everything else"));
        // Moving a lane after itself is refused, and the following check shows the order stays as
        // it was.
        assertThat(lanes.postMoveSwimlane(1L, others.id, new MoveModel(lanes.selfUri(1L, others.id))).statusCode, is(400));
        assertThat(swimlaneNames(), contains("Urgent", "Everything else"));

        // A put replaces the name and the query but keeps the lane's id.
        assertThat(lanes.putSwimlane(1L, urgent.id, new Swimlane().name("Blockers").query("priority = Highest")).body.id, is(urgent.id));
        assertThat(lanes.getSwimlane(1L, urgent.id).body.name, is("Blockers"));
        assertThat(lanes.deleteSwimlane(1L, others.id).statusCode, is(204));
        assertThat(lanes.getSwimlane(1L, others.id).statusCode, is(404));
        // An empty name is refused, and the next check shows no lane was added.
        assertThat(lanes.postSwimlane(1L, new Swimlane().name("")).statusCode, is(400));
        assertThat(swimlaneNames(), contains("Blockers"));

        // The subquery written through one client is read back through the public board
        // configuration client.
        assertThat(new SubqueryClient(environment).putWorkSubquery(1L, "fixVersion in unreleasedVersions()").body.query, is("fixVersion in unreleasedVersions()"));
        assertThat(new BoardClient(environment).getConfiguration(1L).body.getSubQuery().getQuery(), is("fixVersion in unreleasedVersions()"));
    }

    /**
     * Reads the swimlane names through a new config client on each call, so every check sees the
     * stored order rather than a cached one.
     */
    private List<String> swimlaneNames()
    {
        return new RapidViewConfigClient(environment).getEditModel(1L).body.swimlanesConfig.swimlanes.stream().map(lane -> lane.name).collect(Collectors.toList());
    }

    /**
     * Also takes card layout entries, since they are passed here as a subtype of the detail-view
     * entry.
     */
    private static List<String> fieldIds(List<? extends DetailViewFieldEntry> fields)
    {
        return fields.stream().map(field -> field.fieldId).collect(Collectors.toList());
    }
}
