/*
 * Page object for the issue detail view configuration pane, bound once ghx-config-detailView is
 * visible. Each field section is a DetailViewFieldTable bound with the element id stored in its
 * DetailViewFieldTableId constant. Every call therefore binds a new table object, which waits for
 * that id to be visible. removeAllFields walks the constants in declaration order and empties each
 * table.
 */
package com.atlassian.webdriver.greenhopper.component.rapid.configuration;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;

/**
 *
 * Web page object for issue detail view pane
 *
 */
public class IssueDetailViewPane extends AbstractGreenHopperPageObject
{
    @ElementBy(id = "ghx-config-detailView")
    private PageElement element;

    @WaitUntil
    public void waitUntilVisible()
    {
        Poller.waitUntilTrue(element.timed().isVisible());
    }

    public DetailViewFieldTable getGeneralFieldsTable()
    {
        return getFieldsTable(DetailViewFieldTableId.GENERAL_FIELDS);
    }

    public DetailViewFieldTable getDateFieldsTable()
    {
        return getFieldsTable(DetailViewFieldTableId.DATE_FIELDS);
    }

    public DetailViewFieldTable getPeopleFieldsTable()
    {
        return getFieldsTable(DetailViewFieldTableId.PEOPLE_FIELDS);
    }

    public DetailViewFieldTable getFieldsTable(final DetailViewFieldTableId detailViewFieldTableId)
    {
        // The id string is passed to the binder as the constructor argument of
        // DetailViewFieldTable.
        return pageBinder.bind(DetailViewFieldTable.class, detailViewFieldTableId.id);
    }

    public void addFieldsTable(final DetailViewFieldTableId detailViewFieldTableId, final String... fieldIds)
    {
        getFieldsTable(detailViewFieldTableId).addFields(fieldIds);
    }

    public void removeAllFields()
    {
        // Covers all four constants, including LINK_FIELDS, which has no getter of its own. Each
        // of the four tables must become visible for its binding to succeed.
        for (DetailViewFieldTableId section : DetailViewFieldTableId.values())
        {
            getFieldsTable(section).removeAllFieldRows();
        }
    }

    /**
     * Maps each section to the HTML id of its table. A constant added here is also included in
     * removeAllFields.
     */
    public static enum DetailViewFieldTableId
    {
        GENERAL_FIELDS("ghx-detail-view-field-table-details"),
        DATE_FIELDS("ghx-detail-view-field-table-dates"),
        PEOPLE_FIELDS("ghx-detail-view-field-table-people"),
        LINK_FIELDS("ghx-detail-view-field-table-links");

        private final String id;

        DetailViewFieldTableId(String id) {this.id = id;}
    }
}
