// Stand-in of the host: not part of any outside library. The one setting that points every
// client, environment and page of the library at the host (the stand-in on this machine in tests).
package standin.host;

public final class HostSettings
{
    /** System property holding the host's base URL, e.g. http://localhost:8090 (no trailing slash). */
    public static final String BASE_URL_PROPERTY = "host.baseUrl";
    /** Environment variable read when the system property is not set. */
    public static final String BASE_URL_ENV = "HOST_BASE_URL";

    private HostSettings()
    {
    }

    public static String baseUrl()
    {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty())
        {
            url = System.getenv(BASE_URL_ENV);
        }
        if (url == null || url.isEmpty())
        {
            throw new IllegalStateException("Set -D" + BASE_URL_PROPERTY + " or " + BASE_URL_ENV + " to the host's base URL");
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
