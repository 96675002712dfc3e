package com.atlassian.webdriver.greenhopper.data;

/**
 * Users of the host's starting data set, as the pages show them (by full name).
 */
public enum User
{
    ADMIN("Administrator"),
    FRED("Fred Normal");

    private final String fullName;

    private User(final String fullName)
    {
        this.fullName = fullName;
    }

    /**
     * Throws IllegalArgumentException for a name that is none of these users'.
     */
    public static User byFullName(final String fullName)
    {
        for (User user : values())
        {
            // Exact, case-sensitive comparison with the full name shown on pages.
            if (user.fullName.equals(fullName))
            {
                return user;
            }
        }
        throw new IllegalArgumentException("No user named " + fullName);
    }
}
