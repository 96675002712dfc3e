package com.atlassian.webdriver.greenhopper.gadgets.config;

/**
 * Config page of the version report gadget, inside the gadget's iframe.
 */
public class VersionReportGadgetEdit extends IframeGadgetConfigScreen
{
}
