/*
 * Current user's settings: name, display name, avatar URL and create and access permission flags,
 * embedded in RapidGlobalConfig.userConfig.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

public class UserConfigModel {
    public String avatarUrl;
    public boolean canCreateBoard;
    public boolean canCreateIssue;
    public boolean canCreateProject;
    public String displayName;
    public boolean hasFiltersAccessible;
    public boolean hasProjectsAccessible;
    public String name;
}
