/*
 * Immutable request body for epic updates, holding a name, summary, color and done flag, any of
 * which may be null. Jackson creates it through the @JsonCreator constructor from the named
 * properties. Code creates it through the nested Builder, which starts either empty or seeded from
 * an existing instance so that single fields can be changed. equals, hashCode and toString all
 * cover the same four fields.
 */
package com.atlassian.functest.greenhopper.rest.api.bean;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Request body for epic update endpoints.
 */
@JsonAutoDetect
public final class EpicUpdateJson {

    private final String name;
    private final String summary;
    private final EpicJson.ColorJson color;
    private final Boolean done;

    /**
     * Assignment is by name, so field order in the body does not matter, but Builder.build must
     * pass its values in parameter order: name, summary, color, done.
     */
    @JsonCreator
    public EpicUpdateJson(final @JsonProperty("name") String name,
                          final @JsonProperty("summary") String summary,
                          final @JsonProperty("color") EpicJson.ColorJson color,
                          final @JsonProperty("done") Boolean done) {
        this.summary = summary;
        this.name = name;
        this.color = color;
        this.done = done;
    }

    public String getSummary() {
        return summary;
    }

    public String getName() {
        return name;
    }

    public EpicJson.ColorJson getColor() {
        return color;
    }

    /**
     * Returns a Boolean rather than a boolean, so the result can be null.
     */
    public Boolean isDone() {
        return done;
    }

    /**
     * Compares the specified object with this instance.
     *
     * @param o the object to compare with
     * @return true if this and {@code o} represent the same epic update
     */
    @Override
    public boolean equals(final Object o) {
        // Each of the four fields is compared null-safely through Objects.equal, so two instances
        // whose fields are all null are equal.
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final EpicUpdateJson epicBean = (EpicUpdateJson) o;
        return Objects.equal(done, epicBean.done)
                && Objects.equal(summary, epicBean.summary)
                && Objects.equal(name, epicBean.name)
                && Objects.equal(color, epicBean.color);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return a hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances get equal hash
        // codes; the differing field order does not matter.
        return Objects.hashCode(summary, name, color, done);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("name", name).add("summary", summary).add("color", color).add("done", done).toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starts a builder that copies every field from data; a null data throws NullPointerException
     * in the copying constructor.
     */
    public static Builder builder(EpicUpdateJson data) {
        return new Builder(data);
    }

    public static final class Builder {

        private String name;
        private String summary;
        private EpicJson.ColorJson color;
        private Boolean done;

        private Builder() {
        }

        private Builder(EpicUpdateJson initialData) {
            this.name = initialData.name;
            this.summary = initialData.summary;
            this.color = initialData.color;
            this.done = initialData.done;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setColor(EpicJson.ColorJson color) {
            this.color = color;
            return this;
        }

        public Builder setDone(Boolean done) {
            this.done = done;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several different updates.
         */
        public EpicUpdateJson build() {
            return new EpicUpdateJson(name, summary, color, done);
        }
    }
}
