/*
 * Holds an epic read from JSON, with equals and hashCode over all seven fields, so two epics match
 * only when every field does, nulls included. The colour is a nested immutable value that compares
 * by its key alone.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An epic of the agile API.
 */
@JsonAutoDetect
public class EpicJson {
    private Long id;
    private String key;
    private String self;
    private String name;
    private String summary;
    private ColorJson color;
    private Boolean done;

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSelf() {
        return self;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public ColorJson getColor() {
        return color;
    }

    /**
     * Returns a Boolean, not a boolean, so it gives null when the JSON has no done value; check
     * for null before unboxing.
     */
    public Boolean isDone() {
        return done;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class rather than instanceof, so a subclass instance never equals an
        // EpicJson and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final EpicJson that = (EpicJson) o;
        // Objects.equal treats two nulls as equal, so epics missing the same fields still match;
        // color is compared by ColorJson.equals, that is, by key.
        return Objects.equal(id, that.id) && Objects.equal(key, that.key) && Objects.equal(self, that.self)
                && Objects.equal(name, that.name) && Objects.equal(summary, that.summary)
                && Objects.equal(color, that.color) && Objects.equal(done, that.done);
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal epics always hash alike; a new field has
        // to go into both.
        return Objects.hashCode(id, key, self, name, summary, color, done);
    }

    /**
     * An epic colour by its key, e.g. "color_4".
     */
    @JsonAutoDetect
    public static final class ColorJson {
        private final String key;

        /**
         * The key arrives only through this constructor, which lets the field stay final.
         */
        @JsonCreator
        public ColorJson(final @JsonProperty("key") String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        @Override
        public boolean equals(final Object o) {
            // Applies the same exact-class and null-tolerant rules as EpicJson.equals, in one
            // expression.
            return this == o || (o != null && getClass() == o.getClass() && Objects.equal(key, ((ColorJson) o).key));
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(key);
        }

        @Override
        public String toString() {
            // Gives text such as ColorJson{key=color_4}.
            return MoreObjects.toStringHelper(this).add("key", key).toString();
        }
    }
}
