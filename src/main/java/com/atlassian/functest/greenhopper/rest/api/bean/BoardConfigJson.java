/*
 * Holds a board configuration read from JSON as a read-only tree: getters only, no setters. The
 * nested static classes mirror the nested JSON objects, and RefJson is reused both for the filter
 * and for each column's statuses.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;

/**
 * A board's configuration in the agile API: its filter, sub-query, columns, estimation and ranking.
 */
@JsonAutoDetect
public class BoardConfigJson {
    private Long id;
    private String name;
    private String self;
    /**
     * The filter is a RefJson, so only the saved filter's id, as text, and its URL are kept.
     */
    private RefJson filter;
    private SubQueryJson subQuery;
    private ColumnConfigJson columnConfig;
    private EstimationJson estimation;
    private RankingJson ranking;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSelf() {
        return self;
    }

    public RefJson getFilter() {
        return filter;
    }

    public SubQueryJson getSubQuery() {
        return subQuery;
    }

    public ColumnConfigJson getColumnConfig() {
        return columnConfig;
    }

    public EstimationJson getEstimation() {
        return estimation;
    }

    public RankingJson getRanking() {
        return ranking;
    }

    /**
     * A filter or a status, by id and URL.
     */
    @JsonAutoDetect
    public static class RefJson {
        /**
         * The id is text here for filters and statuses alike, even though the board's own id is a
         * Long.
         */
        private String id;
        private String self;

        public String getId() {
            return id;
        }

        public String getSelf() {
            return self;
        }
    }

    @JsonAutoDetect
    public static class SubQueryJson {
        private String query;

        public String getQuery() {
            return query;
        }
    }

    /**
     * constraintType names what min and max count, e.g. "issueCount" or "none".
     */
    @JsonAutoDetect
    public static class ColumnConfigJson {
        /**
         * The columns keep the order of the JSON array; each column carries its own statuses.
         */
        private List<ColumnJson> columns;
        private String constraintType;

        public List<ColumnJson> getColumns() {
            return columns;
        }

        public String getConstraintType() {
            return constraintType;
        }
    }

    @JsonAutoDetect
    public static class ColumnJson {
        private String name;
        private List<RefJson> statuses;
        /**
         * min and max are Integer, so an absent limit stays null rather than 0; constraintType
         * names what they count.
         */
        private Integer min;
        private Integer max;

        public String getName() {
            return name;
        }

        public List<RefJson> getStatuses() {
            return statuses;
        }

        public Integer getMin() {
            return min;
        }

        public Integer getMax() {
            return max;
        }
    }

    /**
     * type is "field" or "none"; field is absent without estimation.
     */
    @JsonAutoDetect
    public static class EstimationJson {
        private String type;
        private FieldJson field;

        public String getType() {
            return type;
        }

        public FieldJson getField() {
            return field;
        }
    }

    @JsonAutoDetect
    public static class FieldJson {
        /**
         * fieldId, not displayName, is the value to compare when checking which field the board
         * estimates with.
         */
        private String fieldId;
        private String displayName;

        public String getFieldId() {
            return fieldId;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    @JsonAutoDetect
    public static class RankingJson {
        /**
         * A numeric id, unlike ManagedCustomFields.CustomField.id, which is a REST field name such
         * as "customfield_10005".
         */
        private Long rankCustomFieldId;

        public Long getRankCustomFieldId() {
            return rankCustomFieldId;
        }
    }
}
