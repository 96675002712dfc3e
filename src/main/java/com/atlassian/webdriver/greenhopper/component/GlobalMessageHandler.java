/*
 * Waits for a global message of a chosen type whose text contains a given string, then optionally
 * dismisses it. Each public method funnels into one private routine that polls a supplier. Each
 * poll rebinds the global message and returns its text only when it is present and of the wanted
 * type, keeping the bound message in a field that the dismiss step reads after the wait. Success
 * is the default type; the failure variant asks for error messages.
 */
package com.atlassian.webdriver.greenhopper.component;

import com.atlassian.jira.pageobjects.elements.AuiMessage;
import com.atlassian.jira.pageobjects.elements.GlobalMessage;
import com.atlassian.jira.pageobjects.framework.elements.PageElements;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.greenhopper.AbstractGreenHopperPageObject;
import com.google.common.base.Supplier;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hamcrest.Matchers;
import org.openqa.selenium.StaleElementReferenceException;

/**
 * Provides methods for operating with global messages.
 */
public class GlobalMessageHandler extends AbstractGreenHopperPageObject
{
    @Inject
    private Timeouts timeouts;

    public void waitForSuccessMessageAndDismiss(String messageContains)
    {
        waitForSuccessMessageAndOptionallyDismiss(null, messageContains, true);
    }

    public void waitForFailureMessageAndDismiss(String messageContains)
    {
        waitForMessageAndOptionallyDismiss(null, messageContains, true, AuiMessage.Type.ERROR);
    }

    public void waitForSuccessMessageAndDismiss(String reason, String messageContains)
    {
        waitForSuccessMessageAndOptionallyDismiss(reason, messageContains, true);
    }

    public void waitForSuccessMessage(String messageContains)
    {
        waitForSuccessMessageAndOptionallyDismiss(null, messageContains, false);
    }

    private void waitForSuccessMessageAndOptionallyDismiss(String reason, String messageContains, boolean dismiss)
    {
        waitForMessageAndOptionallyDismiss(reason, messageContains, dismiss, null);
    }

    private void waitForMessageAndOptionallyDismiss(String reason, String messageContains, boolean dismiss,
            @Nullable AuiMessage.Type messageType)
    {
        // A null type leaves the supplier on its SUCCESS default.
        MessageSupplier messageSupplier = null == messageType ? new MessageSupplier() : new MessageSupplier(messageType);
        // The supplier yields null until a matching message appears, and containsString never
        // matches null, so polling continues until the text matches or the timeout fails the wait
        // with the given reason.
        Poller.waitUntilTrue(reason, Conditions.forMatcher(
                Queries.forSupplier(timeouts, messageSupplier),
                Matchers.containsString(messageContains)));
        if (dismiss)
        {
            // Removes any AUI blanket first, then closes the message bound by the final poll.
            PageElements.removeAuiBlanket(driver);
            
            GlobalMessage globalMessage = messageSupplier.globalMessage;
            if (globalMessage != null)
            {
                // A message that has since vanished or has no close control is left alone.
                if (globalMessage.isPresent().now() && globalMessage.isCloseable())
                {
                    globalMessage.dismiss();
                }
            }
        }
    }

    private class MessageSupplier implements Supplier<String>
    {
        private GlobalMessage globalMessage;
        private AuiMessage.Type messageType = AuiMessage.Type.SUCCESS;

        public MessageSupplier()
        {
        }

        public MessageSupplier(AuiMessage.Type messageType)
        {
            this.messageType = messageType;
        }

        @Override
        public String get()
        {
            try
            {
                // A fresh bind on every poll means no element state carries over from earlier
                // polls.
                globalMessage = pageBinder.bind(GlobalMessage.class);
                if (globalMessage.isPresent().now() && globalMessage.isOfType(messageType))
                {
                    return globalMessage.getMessage().now();
                }
                else
                {
                    return null;
                }
            }
            catch (StaleElementReferenceException e)
            {
                // A message re-rendered mid-read counts as not yet found, so the poller retries
                // instead of failing.
                return null;
            }
        }
    }
}
