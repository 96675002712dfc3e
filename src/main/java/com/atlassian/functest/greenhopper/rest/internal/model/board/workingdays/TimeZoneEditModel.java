/*
 * Describes time zone choices as parallel lists of regions and zones, plus the id of the zone now
 * in use. Zones carry a regionKey string and regions a key string, and the current zone appears
 * only by id, so its details come from the timeZones entry with that id.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.util.List;

public class TimeZoneEditModel extends AbstractModel
{
    public static class Region extends AbstractModel
    {
        public String key;
        public String displayName;
    }

    public static class TimeZone extends AbstractModel
    {
        public String timeZoneId;
        public String displayName;
        public String gMTOffset;
        public String city;
        public String regionKey;
    }

    /**
     * Only an id; the display name and offset live in the matching TimeZone entry, if any.
     */
    public String currentTimeZoneId;

    public List<Region> regions;
    public List<TimeZone> timeZones;
}
