/*
 * Board configuration response pairing the current view's settings with the global settings.
 */
package com.atlassian.functest.greenhopper.rest.internal.model.board;

import com.atlassian.functest.greenhopper.rest.internal.model.AbstractModel;

public class RapidConfig extends AbstractModel {
    public RapidViewConfig currentViewConfig;
    public RapidGlobalConfig globalConfig;
}
