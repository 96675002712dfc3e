/*
 * Wallboard gadget whose content lives in an iframe: both its config page and its rendered check
 * switch into the iframe before binding, and it counts as rendered when the embedded rapid board
 * reports work mode.
 */
package com.atlassian.webdriver.greenhopper.gadgets;

import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.webdriver.greenhopper.component.rapid.board.RapidBoard;
import com.atlassian.webdriver.greenhopper.gadgets.config.GadgetConfigPage;
import com.atlassian.webdriver.greenhopper.gadgets.config.IframeGadgetConfigScreen;

public class AgileWallboardGadget extends AgileGadget
{

    public static final String TITLE = "Agile Wallboard Gadget";

    public AgileWallboardGadget(String id)
    {
        super(id);
    }

    @Override
    public GadgetConfigPage bindConfigurationPage()
    {
        switchToIframe();
        return pageBinder.bind(IframeGadgetConfigScreen.class);
    }

    @Override
    public TimedCondition hasRendered()
    {
        // The switch must come first, because elements inside the iframe cannot be found while the
        // driver is focused on the dashboard frame.
        switchToIframe();

        final RapidBoard rapidBoard = pageBinder.bind(RapidBoard.class);
        return rapidBoard.isInWorkMode();
    }

}
