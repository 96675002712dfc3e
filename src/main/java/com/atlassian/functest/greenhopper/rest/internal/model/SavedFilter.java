/*
 * Saved filter as returned by the service: query text, owner, sharing entries, edit rights,
 * rank-ordering flags and any order-by warnings. Each PermissionEntry groups a list of type and
 * name values.
 */
package com.atlassian.functest.greenhopper.rest.internal.model;

import java.util.List;

public class SavedFilter extends AbstractModel {

    public Long id;
    public String name;
    public String query;
    public List<PermissionEntry> permissionEntries;
    public Owner owner;
    public boolean canEdit;
    public boolean isOrderedByRank;
    public boolean canBeFixed;
    public JiraCopiedRestErrorCollection orderByWarnings;

    public static class PermissionEntry {
        public List<PermissionEntryValue> values;
    }

    public static class PermissionEntryValue {
        public String type;
        public String name;
    }

}
