/*
 * Detail view of one issue as a tree of public fields: identity, display strings, field entries,
 * grouped operations, attachments, active sprints, link flags and third-party tabs. Each nested
 * class models one nested object and is held by a field of the outer class or of another nested
 * class. Unset fields keep Java defaults: null for objects and lists, false for booleans, and zero
 * for primitive counts.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.issue;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;
import com.atlassian.functest.greenhopper.rest.internal.model.board.Attachments;
import com.atlassian.functest.greenhopper.rest.internal.model.sprint.SprintModel;

import java.util.List;

public class IssueDetailView extends AbstractModel {

    public long id;
    public String key;
    /**
     * Each entry holds its own id, type, label, value, text and html, plus an editable flag
     * separate from the issue-level one.
     */
    public List<FieldEntry> fields;
    public long totalComments;
    public List<String> comments;
    public boolean canCreateComment;
    public boolean editable;
    /**
     * Operations nest two levels deep: FieldEntryOperations holds sections, and each section holds
     * a groupId and its own operation list.
     */
    public FieldEntryOperations operations;

    public String priorityUrl;
    public String priorityName;
    public String avatarUrl;
    public String typeName;
    public String typeId;
    public String typeUrl;

    public String projectAvatarUrl;
    public String projectName;
    public boolean isAssigned;
    public boolean isSubtask;
    public Attachments attachments;
    public List<SprintModel> activeSprints;
    public IssueLinks issueLinks;
    public Tabs tabs;
    public String color;


    /**
     * Also reused by UpdateFieldResponse for the view and edit forms of one field.
     */
    public static class FieldEntry extends AbstractModel {
        public String id;
        public String type;
        public String category;
        public String label;
        public String value;
        public String renderer;
        public String text;
        public boolean editable;
        public String html;
    }

    public static class FieldEntryOperations extends AbstractModel {
        public String issueKey;
        public List<FieldEntryOperationsSection> sections;
    }

    public static class FieldEntryOperationsSection extends AbstractModel {
        public String groupId;
        public List<FieldEntryOperation> operations;
    }

    public static class FieldEntryOperation extends AbstractModel {
        public String id;
        public String url;
        public String label;
        public String title;
        public String styleClass;
    }

    public static class IssueLinks extends AbstractModel {
        // The Links module should be rendered
        public boolean hasIssueLinks;

        // Feature & Permission
        public boolean linkingEnabled;

        // Can the current user create issue links
        public boolean canLink;
    }

    public static class Tabs extends AbstractModel {
        public List<Tab> thirdPartyTabs;
    }

    public static class Tab extends AbstractModel {
        public String label;
        public String html;
        public String iconURL;
        public String toolTip;

        public String providerKey;
        /**
         * Primitive long, so a tab without a count reads as zero.
         */
        public long titleCount;
    }
}
