package standin.host;

import com.atlassian.jira.pageobjects.JiraTestedProduct;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Starts the stand-in host once for the test JVM on a free loopback port, points the setting at it,
 * and hands out the one tested product (its browser starts on first use only).
 */
public final class TestHost
{
    private static StandInHost host;
    private static JiraTestedProduct jira;

    private TestHost()
    {
    }

    public static synchronized StandInHost host()
    {
        if (host == null)
        {
            try
            {
                // Port 0 lets the system choose a free port.
                host = StandInHost.start(0);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
            // The base URL is set before any product exists, since jira() always calls host()
            // first.
            System.setProperty(HostSettings.BASE_URL_PROPERTY, host.baseUrl());
        }
        return host;
    }

    public static synchronized JiraTestedProduct jira()
    {
        host();
        if (jira == null)
        {
            // Made once and shared by every test in the JVM.
            jira = new JiraTestedProduct();
        }
        return jira;
    }
}
