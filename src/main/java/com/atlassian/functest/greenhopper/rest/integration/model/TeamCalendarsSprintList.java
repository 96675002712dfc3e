/*
 * Model for the team-calendars sprint list response. It holds a time zone id next to the sprints.
 * Each sprint carries its start and end as strings, closed and editable flags, its projects by key
 * and name, and two URLs.
 */
package com.atlassian.functest.greenhopper.rest.integration.model;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class TeamCalendarsSprintList extends AbstractModel
{
    public String jodaTimeZoneId;

    public List<TeamCalendarsSprint> sprints;

    public static class TeamCalendarsSprint
    {
        public long id;
        public String name;
        public boolean closed;
        public String start;
        public String end;
        public boolean editable;
        public List<SprintProject> projects;
        public String viewBoardsUrl;
        public String sprintHomePageUrl;
    }

    public static class SprintProject
    {
        public String key;
        public String name;
    }
}
