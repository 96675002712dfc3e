package com.atlassian.webdriver.greenhopper.util;

public class NumberTestUtils
{
    public static int assertInt(String text)
    {
        try
        {
            // Any parse failure, including null or a value outside int range, becomes an
            // AssertionError.
            return Integer.valueOf(text);
        }
        catch (Exception e)
        {
            throw new AssertionError(text + " can't be converted to an int!");
        }
    }

    public static int assertIntAfter(String text, String lastBeforeNumber)
    {
        // Parses what follows the last occurrence of the marker; example: "Sprint 12" with " "
        // gives 12. A missing marker parses the whole string.
        int markerIndex = text.lastIndexOf(lastBeforeNumber);
        return assertInt(markerIndex < 0 ? text : text.substring(markerIndex + lastBeforeNumber.length()));
    }
}
