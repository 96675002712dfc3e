/*
 * Holds the board configuration page model as public fields, with nested entry classes for
 * subqueries, card colours, detail view fields and card layout fields. Equality, hash and text
 * come from AbstractModel by reflection, and that reflection includes superclass fields, so a
 * CardLayoutFieldEntry also compares the fields it inherits from DetailViewFieldEntry.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.configuration;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.SavedFilter;
import com.atlassian.functest.greenhopper.rest.internal.model.board.workingdays.WorkingDaysConfigModel;

import java.util.List;

/**
 * The whole board configuration page model, with the entries the configuration tabs send and read.
 */
public class RapidViewEditModel extends AbstractModel
{
    /**
     * The card layout kinds; the mode name is the path segment of the card layout calls.
     */
    public enum CardLayoutFieldMode
    {
        /**
         * Each constant carries its lowercase mode name; send getModeName(), not name(), which
         * would give "PLAN" or "WORK".
         */
        PLAN("plan"), WORK("work");

        private final String modeName;

        CardLayoutFieldMode(String modeName)
        {
            this.modeName = modeName;
        }

        public String getModeName()
        {
            return modeName;
        }
    }

    public static class SubqueryEntry extends AbstractModel
    {
        public Long id;
        public String query;
    }

    public static class CardColorEntry extends AbstractModel
    {
        public Long id;
        public String color;
        public String value;
        public String displayValue;
    }

    public static class CardColorConfig extends AbstractModel
    {
        public Long rapidViewId;
        /**
         * A primitive boolean: it stays false when the JSON lacks it.
         */
        public boolean canEdit;
        public String cardColorStrategy;
        public List<CardColorEntry> cardColors;
    }

    public static class DetailViewFieldEntry extends AbstractModel
    {
        public Long id;
        public String fieldId;
        public String name;
        public String category;
        /**
         * isValid is a primitive boolean, so a missing value reads as false, not null.
         */
        public boolean isValid;
    }

    /**
     * mode holds a CardLayoutFieldMode mode name.
     */
    public static class CardLayoutFieldEntry extends DetailViewFieldEntry
    {
        public String mode;
    }

    public Long id;
    public String name;
    /**
     * canEdit and sprintSupportEnabled are primitives as well, and default to false when the JSON
     * lacks them.
     */
    public boolean canEdit;
    public boolean sprintSupportEnabled;
    public SavedFilter filterConfig;
    public BoardAdminsModel boardAdmins;
    public RapidListConfig rapidListConfig;
    public SwimlanesConfig swimlanesConfig;
    public QuickFilterConfig quickFilterConfig;
    public EstimationConfig estimationStatisticConfig;
    public WorkingDaysConfigModel workingDaysConfig;
    public CardColorConfig cardColorConfig;
}
