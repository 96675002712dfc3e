/*
 * Wraps one status element of the column configuration and reads its category from the CSS class
 * of the status lozenge inside it.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;

public class ConfigStatus {
    private PageElement status;

    /**
     * Status categories, named as in the status lozenge CSS classes.
     */
    public enum Categories {
        /**
         * Each display name is the suffix of a jira-issue-status-lozenge-* class (COMPLETE uses
         * "done"), and ColumnsPane builds class names from it.
         */
        NEW("new"),
        COMPLETE("done"),
        IN_PROGRESS("indeterminate"),
        NO_CATEGORY("undefined");

        private String displayName;

        private Categories(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public ConfigStatus(PageElement status) {
        this.status = status;
    }

    public Categories getStatusCategory() {
        PageElement lozenge = status.find(By.className("jira-issue-status-lozenge"));

        // Classes are tested in this fixed order. A lozenge with none of the four classes also
        // maps to NO_CATEGORY, the same as "undefined".
        if (lozenge.hasClass("jira-issue-status-lozenge-new")) {
            return Categories.NEW;
        } else if (lozenge.hasClass("jira-issue-status-lozenge-undefined")) {
            return Categories.NO_CATEGORY;
        } else if (lozenge.hasClass("jira-issue-status-lozenge-done")) {
            return Categories.COMPLETE;
        } else if (lozenge.hasClass("jira-issue-status-lozenge-indeterminate")) {
            return Categories.IN_PROGRESS;
        } else {
            return Categories.NO_CATEGORY;
        }
    }
}
