package com.atlassian.webdriver.greenhopper.util;

public class NumberTestUtils
{
    public static int assertInt(String string)
    {
        try
        {
            // Any parse failure, including null or a value outside int range, becomes an
            // AssertionError.
            return Integer.valueOf(string);
        }
        catch (Exception e)
        {
            throw new AssertionError(string + " can't be converted to an int!");
        }
    }

    public static int assertIntAfter(String string, String lastBeforeNumber)
    {
        // Parses what follows the last occurrence of the marker, stepping over one character, so
        // markers longer than one character leave their tail in the number; example: "Sprint 12"
        // with " " gives 12. A missing marker parses the whole string.
        return assertInt(string.substring(string.lastIndexOf(lastBeforeNumber) + 1));
    }
}
