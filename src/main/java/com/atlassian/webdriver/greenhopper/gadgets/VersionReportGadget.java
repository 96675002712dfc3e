/*
 * Version report gadget: it counts as rendered when the ghx-report-content element is visible, and
 * editing returns its own VersionReportGadgetEdit screen, bound after switching into the iframe.
 */
package com.atlassian.webdriver.greenhopper.gadgets;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.gadgets.config.VersionReportGadgetEdit;

public class VersionReportGadget extends AgileGadget
{
    public static final String TITLE = "Version Report";

    @ElementBy (id = "ghx-report-content")
    private PageElement versionReport;


    public VersionReportGadget(String id)
    {
        super(id);
    }

    @Override
    public VersionReportGadgetEdit edit()
    {
        // The cast holds because super.edit returns whatever bindConfigurationPage binds, and the
        // override below always binds a VersionReportGadgetEdit.
        return (VersionReportGadgetEdit) super.edit();
    }

    @Override
    public TimedCondition hasRendered()
    {
        return versionReport.timed().isVisible();
    }

    @Override
    public VersionReportGadgetEdit bindConfigurationPage()
    {
        switchToIframe();
        return pageBinder.bind(VersionReportGadgetEdit.class);
    }

}
