/*
 * Board view summary with public fields and matching bean-style getters, so it can be read either
 * directly or through the getters; the is-prefixed getters expose the boolean flags.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class RapidView extends AbstractModel {
    public Long id;
    public String name;
    public boolean canEdit;
    public boolean sprintSupportEnabled;
    public boolean showDaysInColumn;
    public boolean showEpicAsPanel;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Under bean naming isCanEdit maps to a property named canEdit, the same name as the field.
     */
    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isSprintSupportEnabled() {
        return sprintSupportEnabled;
    }

    public boolean isShowDaysInColumn() { return showDaysInColumn; }

    public boolean isShowEpicAsPanel() { return showEpicAsPanel; }
}
