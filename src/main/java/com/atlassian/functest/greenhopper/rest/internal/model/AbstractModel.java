package com.atlassian.functest.greenhopper.rest.internal.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Base of the REST models: value equality, hash and text by reflection over the subclass fields.
 * It declares no fields, so it adds nothing to a request body.
 */
public abstract class AbstractModel {

    @Override
    public boolean equals(Object obj) {
        // Compares every field by reflection, so a new field in a subclass joins equality with no
        // override to update.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        // Reads the same fields as equals, so the hash agrees with equality.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        // Lists every field by name and value.
        return ToStringBuilder.reflectionToString(this);
    }
}
