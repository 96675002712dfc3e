/*
 * Global board settings as returned by the service: sprint and epic field setup, date and number
 * formatting, time tracking units and the user's own config. Epic field ids are kept as string
 * keys, and getLongFormFieldId strips a fixed prefix length from such a key to give its numeric
 * id.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RapidGlobalConfig extends AbstractModel
{
    public static class TimeTrackingConfig extends AbstractModel
    {
        /**
         * BigDecimal keeps fractional values such as 7.5 hours per day exact.
         */
        public BigDecimal hoursPerDay;
        public BigDecimal daysPerWeek;
        public String timeFormat;
        public TimeTrackingSymbolsConfig symbols;
    }

    public static class TimeTrackingSymbolsConfig extends AbstractModel
    {
        public String week;
        public String day;
        public String hour;
        public String minute;
    }

    public static class EpicConfig extends AbstractModel
    {
        /**
         * Starts false, so it stays false when the JSON leaves it out.
         */
        public boolean epicsSupport = false;
        public String storyIssueTypeId;
        public String storyIssueTypeName;
        public String epicIssueTypeId;
        public String epicIssueTypeName;
        public String epicLabelFieldId;
        public String epicColorFieldId;
        public String epicStatusFieldId;
        public Long epicStatusDoneValueId;
        public String epicLinkFieldId;
        public String epicLinkFieldName;

        @JsonIgnore
        public Long getEpicLabelFieldId() { return getLongFormFieldId(epicLabelFieldId); }
    }

    public static class SprintConfig extends AbstractModel
    {
        public String sprintFieldId;
    }

    public boolean parallelSprints;
    public EpicConfig epicConfig;
    public String dateFormat;
    public String userTimeZoneLabel;
    public String numberGroupingSeparator;
    public String numberDecimalSeparator;
    public TimeTrackingConfig timeTrackingConfig;
    public String dateTimePickerFormat;
    public String quickCreateDefaultIssueTypeId;
    public UserConfigModel userConfig;
    public boolean canCreateIssue;
    public boolean isSampleDataAvailable;
    public SprintConfig sprintConfig;

    // "customfield_10001" -> 10001
    public static Long getLongFormFieldId(String fieldKey)
    {
        // Skips as many characters as the prefix has (12) without checking that they match it,
        // then parses the rest as a decimal long. A null key throws NullPointerException, a key
        // shorter than 12 characters throws StringIndexOutOfBoundsException, and an empty or
        // non-numeric rest throws NumberFormatException.
        return Long.valueOf(fieldKey.substring("customfield_".length()));
    }
}
